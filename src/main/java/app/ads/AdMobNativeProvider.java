/*
 * Loads one AdMob native ad per request and hands it to the caller wrapped as a NativeAdWrapper.
 * `load` builds a fresh NativeAdLoader, which configures a Google AdLoader with the request's ad
 * unit, AdChoices position and landscape media. It then lets an optional registered customizer
 * adjust the AdRequest and starts the load. SDK callbacks then flow back through the caller's
 * AdLoadListener: the loaded ad as a one-item list, failures as code and message, and clicks and
 * impressions with the wrapper.
 */
package app.ads;

import util.AdEventTracker;
import util.AdSizeUtil;

import ad.adapter.AdInstance;

import loader.AdAdapter;
import loader.AdLoadRequest;

import customize.AdMobRequestCustomizer;
import customize.RequestCustomizer;

import app.locator.ServiceLocator;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;

import java.util.LinkedList;
import java.util.List;

public class AdMobNativeProvider implements AdAdapter {

    /**
     * Used only when a registered AdMobRequestCustomizer is found; with none registered, this flag
     * has no effect on the request.
     */
    public final boolean nonPersonalizedAds;

    public AdMobNativeProvider(boolean nonPersonalizedAds) {
        this.nonPersonalizedAds = nonPersonalizedAds;
    }

    @Override
    public void load(Context context, AdLoadRequest request, AdLoadListener listener) {
        // A new loader per call gives each request its own `nativeAd` field, so concurrent loads
        // do not overwrite each other's wrapper.
        NativeAdLoader loader = new NativeAdLoader();
        loader.loadAd(context, request, listener, nonPersonalizedAds);
    }

    public static class NativeAdLoader {
        /**
         * Shared between the loaded callback and the AdListener callbacks. It stays null until an
         * ad loads with a non-null listener, so click and impression callbacks can pass null
         * before then.
         */
        public NativeAdWrapper nativeAd;

        public void loadAd(Context context, final AdLoadRequest request, final AdLoadListener listener, boolean nonPersonalizedAds) {
            // The options convert the request's AdChoices position through AdSizeUtil and ask for
            // landscape media; the listeners are attached before `build()`, so they are in place
            // when `loadAd` starts.
            AdLoader admobLoader =
                new AdLoader.Builder(context, request.getAdUnitId())
                    .forNativeAd(
                        new NativeAd.OnNativeAdLoadedListener() {
                            @Override
                            public void onNativeAdLoaded(@NonNull NativeAd ad) {
                                // With no listener the loaded ad is dropped before wrapping, so
                                // neither the tracker nor `nativeAd` sees it.
                                if (listener == null) {
                                    return;
                                }

                                nativeAd = new NativeAdWrapper(ad, listener, request.getAdData());

                                AdEventTracker.INSTANCE.onAdLoaded(nativeAd, ad.getResponseInfo());

                                // The listener takes a list, although each load delivers exactly
                                // one ad here.
                                List<AdInstance> preloadedAds = new LinkedList<AdInstance>();
                                preloadedAds.add(nativeAd);

                                listener.onAdsLoaded(preloadedAds);
                            }
                        })
                        .withNativeAdOptions(new NativeAdOptions.Builder().setAdChoicesPlacement(
                            AdSizeUtil.toAdChoicesPlacement(request.getAdChoicesPosition())).setMediaAspectRatio(
                            NativeAdOptions.NATIVE_MEDIA_ASPECT_RATIO_LANDSCAPE).build())
                        .withAdListener(
                            new AdListener() {
                                @Override
                                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                                    if (listener == null) {
                                        return;
                                    }
                                    listener.onAdFailed(loadAdError.getCode(), loadAdError.getMessage());
                                }

                                @Override
                                public void onAdClicked() {
                                    // The listener is told first, then `handleClick` forwards the
                                    // click to whichever NativeAdView the wrapper is currently
                                    // rendered in, if any.
                                    if (listener != null) {
                                        listener.onAdClicked(nativeAd);
                                    }
                                    if(nativeAd != null) {
                                        nativeAd.handleClick();
                                    }
                                }

                                @Override
                                public void onAdImpression() {
                                    if (listener != null) {
                                        listener.onAdImpression(nativeAd);
                                    }
                                }
                            }
                        ).build();

            AdRequest.Builder requestBuilder = new AdRequest.Builder();
            // The customizer may be absent from the ServiceLocator; then the request is sent with
            // the builder's defaults.
            RequestCustomizer customizer = ServiceLocator.lookup(
                AdMobRequestCustomizer.class);
            if (customizer != null) {
                customizer.customize(requestBuilder, nonPersonalizedAds);
            }

            admobLoader.loadAd(requestBuilder.build());
        }

    }
}
