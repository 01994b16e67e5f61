// STAND-IN for the AppLovin MAX SDK: only the members this app calls; serves placeholder ads, no network.
package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.applovin.impl.mediation.a.d;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;

import standin.StandInAds;

/** Loads placeholder native ads and renders them into the app's layout. */
public class MaxNativeAdLoader {
    private final String adUnitId;
    private final Context context;
    private MaxNativeAdListener listener;

    public MaxNativeAdLoader(String adUnitId, Context context) {
        this.adUnitId = adUnitId;
        this.context = context;
    }

    public void setNativeAdListener(MaxNativeAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        StandInAds.post(() -> {
            if (listener == null) return;
            if (StandInAds.isNoFill(adUnitId)) {
                listener.onNativeAdLoadFailed(adUnitId, new MaxError() {
                    @Override
                    public int getCode() {
                        return NO_FILL;
                    }

                    @Override
                    public String getMessage() {
                        return "No Fill";
                    }
                });
                return;
            }
            View media = new View(context);
            media.setBackgroundColor(Color.rgb(0x30, 0x3F, 0x9F));
            TextView options = new TextView(context);
            options.setText("i");
            MaxNativeAd nativeAd = new MaxNativeAd(media, options, StandInAds.HEADLINE,
                    StandInAds.body("native", adUnitId), StandInAds.CALL_TO_ACTION);
            // Every ad reports the fixed network name AppLovin here; in the SDK it names the
            // network that filled the ad.
            listener.onNativeAdLoaded(null, new d(adUnitId, "AppLovin", nativeAd));
        });
    }

    /** Puts the ad's assets into the view's asset views; false when the ad cannot render. */
    public boolean render(MaxNativeAdView view, MaxAd ad) {
        if (view == null || !(ad instanceof d) || ((d) ad).getNativeAd() == null) return false;
        MaxNativeAd nativeAd = ((d) ad).getNativeAd();
        TextView title = view.getTitleTextView();
        if (title != null) title.setText(nativeAd.title);
        TextView body = view.getBodyTextView();
        if (body != null) body.setText(nativeAd.body);
        View cta = view.getCallToActionButton();
        if (cta instanceof Button || cta instanceof TextView) ((TextView) cta).setText(nativeAd.callToAction);
        put(view.getMediaContentViewGroup(), nativeAd.getMediaView());
        put(view.getOptionsContentViewGroup(), nativeAd.getOptionsView());
        View.OnClickListener click = v -> {
            if (listener != null) listener.onNativeAdClicked(ad);
        };
        if (cta != null) cta.setOnClickListener(click);
        if (title != null) title.setOnClickListener(click);
        return true;
    }

    private static void put(ViewGroup container, View asset) {
        if (container == null || asset == null) return;
        if (asset.getParent() instanceof ViewGroup) ((ViewGroup) asset.getParent()).removeView(asset);
        container.addView(asset, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void destroy() {
        listener = null;
    }
}
