/*
 * Serves an interstitial request by loading a native ad through NativeAdLoader and then opening it
 * in FullAdActivity. requestAd must run first, because its listener stores the loaded PreloadedAd
 * in loadedAd, which showAd and getAdObject rely on. That listener forwards load, show, click,
 * close and error events to the caller's listener, passing this wrapper in place of the native ad.
 * Each wrapper gets a random UUID as its unique id.
 */
package admob.interstitial;

import util.AdAnalytics;

import ad.adapter.AdInstance;
import nativead.PreloadedAd;
import ads.ShowableAd;

import ad.api.AdData;
import ad.api.AdUnit;

import ad.request.Logger;

import loader.AdLoadRequest;
import loader.AdAdapter.AdLoadListener;

import app.ads.AdMobNativeProvider.NativeAdLoader;

import android.content.Context;

import cef.bho.ad.admob.adapter.activity.FullAdActivity;

import java.util.List;
import java.util.UUID;

/**
 * Interstitial that loads a native ad and shows it in a full-screen activity.
 */
public class FullScreenAd implements ShowableAd {

    public final Context hostContext;
    public final AdLoadRequest request;
    public final AdData adConfig;
    public final AdLoadListener listener;
    public final String uniqueKey = UUID.randomUUID().toString();
    public PreloadedAd loadedAd;

    public FullScreenAd(Context context, AdLoadRequest request, AdLoadListener listener) {
        this.hostContext = context;
        this.request = request;
        this.listener = listener;
        this.adConfig = request.getAdConfig();
    }

    /**
     * Each call builds a fresh AdUnit holding the config extras, rather than caching one. It
     * returns null when there is no config or no extras.
     */
    @Override
    public AdUnit getExtras() {
        if (adConfig != null && adConfig.getExtras() != null) {
            AdUnit extras = new AdUnit();
            extras.setParams(adConfig.getExtras());
            return extras;
        }
        return null;
    }

    @Override
    public void showAd(Context context) {
        Logger.log("FakeAdmob", "showAd");
        // loadedAd is set only by a successful onLoaded, so calling this before then passes null
        // to the activity.
        FullAdActivity.start(context, loadedAd);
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
        return loadedAd;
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

    public void requestAd() {
        new NativeAdLoader().loadAd(hostContext, request, new AdLoadListener() {
            // Counts clicks for this load, so the analytics call receives 1, 2, 3 for successive
            // clicks.
            public int clickCount = 0;

            @Override
            public void onClose(AdInstance instance, boolean reward) {
                listener.onAdClosed(FullScreenAd.this, reward);
            }

            @Override
            public void onError(int error, String message) {
                listener.onAdFailed(error, message);
            }

            @Override
            public void onShow(AdInstance instance, boolean done) {
                listener.onAdShown(FullScreenAd.this);
                AdAnalytics.trackShown();
            }

            @Override
            public void onLoaded(List<AdInstance> adCandidates) {
                // A null or empty list, or a first item that is not a PreloadedAd, produces no
                // callback to the listener at all.
                if (adCandidates != null && !adCandidates.isEmpty()) {
                    AdInstance adInstance = adCandidates.get(0);
                    if (adInstance instanceof PreloadedAd) {
                        // Report this wrapper in place of the loaded native ad.
                        loadedAd = ((PreloadedAd) adInstance);
                        // The loader's list is reused: after clearing, it holds exactly this
                        // wrapper, so the caller sees a one-element list.
                        adCandidates.clear();
                        adCandidates.add(FullScreenAd.this);
                        listener.onAdLoaded(adCandidates);
                    }
                }
            }

            @Override
            public void onClick(AdInstance instance) {
                listener.onAdClicked(FullScreenAd.this);
                AdAnalytics.trackClick(++clickCount);
            }
        }, false);
    }

}
