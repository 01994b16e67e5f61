// STAND-IN for the AppLovin MAX SDK: only the members this app calls; serves placeholder ads, no network.
package com.applovin.mediation;

public interface MaxAd {
    String getNetworkName();

    String getAdUnitId();
}
