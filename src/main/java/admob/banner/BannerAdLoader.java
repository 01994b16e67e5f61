/*
 * Builds an AdMob AdView for a request, sizes it from the request format, and wraps it in a
 * BannerAd before loading. The view's listener turns SDK events into calls on the caller's
 * AdLoadListener. Close becomes closed and open becomes clicked, and a load failure passes on its
 * code and message. Only the first successful load is reported, as a one-element list, and
 * tracked.
 */
package admob.banner;

import util.AdEventTracker;
import util.AdSizeUtil;

import ad.adapter.AdInstance;

import loader.AdLoadRequest;
import loader.AdAdapter;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

import java.util.LinkedList;
import java.util.List;

public class BannerAdLoader implements AdAdapter {
    @Override
    public void load(Context context, AdLoadRequest request, AdLoadListener listener) {
        AdView adView = new AdView(context);
        adView.setAdSize(AdSizeUtil.toAdSize(request.getFormat()));
        adView.setAdUnitId(request.getUnitId());

        // The wrapper is created before the listener, so every callback reports the same BannerAd
        // object.
        BannerAd bannerAd = new BannerAd(adView, request.getAdConfig(), listener);

        adView.setAdListener(new AdListener() {

            // Only the first load is reported; later refreshes are ignored.
            public boolean firstLoad = true;

            @Override
            public void onAdClosed() {
                listener.onAdClosed(bannerAd, false);
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                // Failures are passed on even after a first load succeeded, because only
                // onAdLoaded checks the flag.
                listener.onAdFailed(loadAdError.getCode(), loadAdError.getMessage());
            }

            @Override
            public void onAdOpened() {
                listener.onAdClicked(bannerAd);
            }

            @Override
            public void onAdLoaded() {
                if (firstLoad) {
                    List<AdInstance> list = new LinkedList<>();
                    list.add(bannerAd);
                    listener.onAdLoaded(list);
                    firstLoad = false;
                    AdEventTracker.ResponseTracker.trackResponse(bannerAd, adView.getResponseInfo());
                }
            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }
}
