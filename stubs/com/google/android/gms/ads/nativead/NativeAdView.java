// STAND-IN for the Google Mobile Ads SDK: only the members this app calls; serves placeholder ads, no network.
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/** Holds the app's native ad layout; setNativeAd records the impression and wires clicks. */
public class NativeAdView extends FrameLayout {
    private NativeAd nativeAd;
    private MediaView mediaView;
    private View headlineView;
    private View bodyView;
    private View callToActionView;

    public NativeAdView(Context context) {
        super(context);
    }

    public void setMediaView(MediaView view) {
        mediaView = view;
    }

    public void setHeadlineView(View view) {
        headlineView = view;
    }

    public void setBodyView(View view) {
        bodyView = view;
    }

    public void setCallToActionView(View view) {
        callToActionView = view;
    }

    /**
     * This setter ignores its view in this stub, as do the price, star rating, store and
     * advertiser setters; Google Mobile Ads registers each of these views as an asset view of the
     * ad.
     */
    public void setIconView(View view) {
    }

    public void setPriceView(View view) {
    }

    public void setStarRatingView(View view) {
    }

    public void setStoreView(View view) {
    }

    public void setAdvertiserView(View view) {
    }

    public void setNativeAd(NativeAd ad) {
        nativeAd = ad;
        if (mediaView != null) mediaView.showPlaceholder();
        for (View asset : new View[]{headlineView, bodyView, callToActionView}) {
            if (asset != null) asset.setOnClickListener(v -> {
                if (nativeAd != null) nativeAd.performClick();
            });
        }
        ad.recordImpression();
    }

    public void destroy() {
        nativeAd = null;
    }
}
