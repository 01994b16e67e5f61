// STAND-IN for the AppLovin MAX SDK: only the members this app calls; serves placeholder ads, no network.
// The SDK-internal class of a loaded mediated native ad, which the adapter casts to.
package com.applovin.impl.mediation.a;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.nativeAds.MaxNativeAd;

public class d implements MaxAd {
    private final String adUnitId;
    private final String networkName;
    private final MaxNativeAd nativeAd;

    public d(String adUnitId, String networkName, MaxNativeAd nativeAd) {
        this.adUnitId = adUnitId;
        this.networkName = networkName;
        this.nativeAd = nativeAd;
    }

    @Override
    public String getNetworkName() {
        return networkName;
    }

    @Override
    public String getAdUnitId() {
        return adUnitId;
    }

    public MaxNativeAd getNativeAd() {
        return nativeAd;
    }
}
