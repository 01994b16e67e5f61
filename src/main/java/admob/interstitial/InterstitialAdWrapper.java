/*
 * Wraps a loaded AdMob InterstitialAd with its config so the caller can show it and read its
 * extras and metadata. showAd needs an Activity context, and the adapter callback passed to the
 * constructor is not stored.
 */
package admob.interstitial;

import util.AdAnalytics;

import util.AdapterCallback;

import ads.ShowableAd;

import ad.api.AdData;
import ad.api.AdUnit;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.interstitial.InterstitialAd;

import java.util.UUID;

public class InterstitialAdWrapper implements ShowableAd {

    public final InterstitialAd interstitialAd;
    public final AdData adConfig;
    public AdUnit mediationExtras = new AdUnit();
    public final String uniqueKey = UUID.randomUUID().toString();

    public InterstitialAdWrapper(InterstitialAd interstitialAd, AdData adConfig, AdapterCallback adapterCallback) {
        this.interstitialAd = interstitialAd;
        this.adConfig = adConfig;
    }

    @Override
    public AdUnit getExtras() {
        if (adConfig != null && adConfig.getExtras() != null) {
            // Config extras are copied only while the params map is empty, so the first call fills
            // it and later calls return the same object.
            if (mediationExtras.getParams().isEmpty()) {
                mediationExtras.getParams().putAll(adConfig.getExtras());
            }
        }
        return mediationExtras;
    }

    @Override
    public void showAd(Context context) {
        // Any context that is not an Activity, such as an application context, leaves activity
        // null, and then nothing is shown or tracked.
        Activity activity = null;
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
        if (interstitialAd != null && activity != null) {
            interstitialAd.show(activity);
            // Display is tracked right after show is requested, before the SDK reports that the
            // content appeared.
            AdAnalytics.trackDisplay();
        }
    }

    @Override
    public String getPlacementId() {
        return "";
    }

    @Override
    public AdData getAdConfig() {
        return adConfig;
    }

    @Override
    public String getNetworkName() {
        return "admob";
    }

    @Override
    public String getSdkPackage() {
        return "com.google.android.gms.ads";
    }

    @Override
    public Object getAdObject() {
        return interstitialAd;
    }

    @Override
    public String getSourceTag() {
        return "";
    }

    @Override
    public String getFormat() {
        return "interstitial";
    }

    @Override
    public String getUniqueId() {
        return uniqueKey;
    }

}
