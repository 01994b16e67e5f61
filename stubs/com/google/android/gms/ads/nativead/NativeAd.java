// STAND-IN for the Google Mobile Ads SDK: only the members this app calls; serves placeholder ads, no network.
package com.google.android.gms.ads.nativead;

import android.graphics.drawable.Drawable;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.ResponseInfo;

/** A placeholder native ad: headline, body and call to action; no icon, price, store or rating. */
public class NativeAd {
    private final String headline;
    private final String body;
    private final String callToAction;
    private final ResponseInfo responseInfo;
    private AdListener listener;
    private boolean impressed;

    public NativeAd(String headline, String body, String callToAction, AdListener listener, ResponseInfo responseInfo) {
        this.headline = headline;
        this.body = body;
        this.callToAction = callToAction;
        this.listener = listener;
        this.responseInfo = responseInfo;
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd ad);
    }

    public abstract static class Image {
        public abstract Drawable getDrawable();
    }

    public String getHeadline() {
        return headline;
    }

    public String getBody() {
        return body;
    }

    public String getCallToAction() {
        return callToAction;
    }

    public Image getIcon() {
        return null;
    }

    public String getPrice() {
        return null;
    }

    public String getStore() {
        return null;
    }

    public Double getStarRating() {
        return null;
    }

    public String getAdvertiser() {
        // Every ad gets this one fixed advertiser in this stub; Google Mobile Ads returns the ad's
        // own advertiser, or null when it has none.
        return "Stand-in advertiser";
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    void recordImpression() {
        if (!impressed && listener != null) {
            impressed = true;
            listener.onAdImpression();
        }
    }

    void performClick() {
        if (listener != null) {
            listener.onAdClicked();
            listener.onAdOpened();
        }
    }

    public void destroy() {
        listener = null;
    }
}
