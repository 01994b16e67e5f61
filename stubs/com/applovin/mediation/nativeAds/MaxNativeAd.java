// STAND-IN for the AppLovin MAX SDK: only the members this app calls; serves placeholder ads, no network.
package com.applovin.mediation.nativeAds;

import android.view.View;

public class MaxNativeAd {
    private final View mediaView;
    private final View optionsView;
    final String title;
    final String body;
    final String callToAction;

    public MaxNativeAd(View mediaView, View optionsView, String title, String body, String callToAction) {
        this.mediaView = mediaView;
        this.optionsView = optionsView;
        this.title = title;
        this.body = body;
        this.callToAction = callToAction;
    }

    public View getMediaView() {
        return mediaView;
    }

    public View getOptionsView() {
        return optionsView;
    }
}
