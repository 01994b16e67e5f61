/*
 * Loads interstitials along one of two paths. Formats that AdSizeUtil treats as interstitial go to
 * a FullScreenAd that loads a native ad. All other formats use the AdMob InterstitialAd API, whose
 * load callback wraps the ad in an InterstitialAdWrapper and attaches a full-screen callback that
 * forwards click, show and dismiss events. It then reports the wrapper as a one-element list and
 * tracks the response info.
 */
package admob.interstitial;

import util.AdEventTracker;

import util.AdErrorTracker;

import util.AdSizeUtil;

import util.AdapterCallback;

import ad.adapter.AdInstance;

import ad.request.Logger;

import loader.AdLoadRequest;
import loader.AdAdapter;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.ArrayList;

public class InterstitialAdLoader implements AdAdapter {

    // The callback is not kept; wrappers are created without one.
    public InterstitialAdLoader(AdapterCallback adapterCallback) {
    }

    @Override
    public void load(Context context, AdLoadRequest request, AdLoadListener listener) {

        // These formats are served through a native ad shown in a full-screen activity.
        if (AdSizeUtil.isInterstitial(request.getFormat())) {
            // The full-screen path reports through the same listener, so the caller gets the same
            // kinds of callbacks on either path.
            FullScreenAd fullScreenAd = new FullScreenAd(context, request, listener);
            fullScreenAd.requestAd();
            return;
        }

        InterstitialAdLoadCallback callback = new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                Logger.log("AdMobInterstitialAdapter", "onAdLoaded: ");
                InterstitialAdWrapper adWrapper = new InterstitialAdWrapper(interstitialAd, request.getAdConfig(), null);
                // The content callback is attached before the listener hears of the load, so a
                // show started from inside onAdLoaded still has its events forwarded.
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdClicked() {
                        Logger.log("AdMobInterstitialAdapter", "onAdClicked: ");
                        listener.onAdClicked(adWrapper);
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        Logger.log("AdMobInterstitialAdapter", "onAdDismissedFullScreenContent: ");
                        listener.onAdClosed(adWrapper, false);
                    }

                    // A failed show is recorded as an error and then reported as a close without
                    // reward, so the caller handles it like a dismissal.
                    @Override
                    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                        Logger.log("AdMobInterstitialAdapter", "onAdFailedToShowFullScreenContent: ");
                        AdErrorTracker.AdErrorReporter.reportError(adWrapper.getFormat(), adError);
                        listener.onAdClosed(adWrapper, false);
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        Logger.log("AdMobInterstitialAdapter", "onAdShowedFullScreenContent: ");
                        listener.onAdShown(adWrapper);
                    }
                });

                ArrayList<AdInstance> list = new ArrayList<>();
                list.add(adWrapper);
                listener.onAdLoaded(list);
                AdEventTracker.ResponseTracker.trackResponse(adWrapper, interstitialAd.getResponseInfo());
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                Logger.log("AdMobInterstitialAdapter", "onAdFailedToLoad: " + loadAdError);
                // Load failures pass on the SDK code and message; nothing is wrapped or tracked.
                listener.onAdFailed(loadAdError.getCode(), loadAdError.getMessage());
            }
        };
        // The request carries no extras; the config extras reach the caller only through the
        // wrapper's getExtras.
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(context, request.getUnitId(), adRequest, callback);
    }
}
