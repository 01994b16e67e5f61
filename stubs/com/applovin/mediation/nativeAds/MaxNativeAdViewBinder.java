// STAND-IN for the AppLovin MAX SDK: only the members this app calls; serves placeholder ads, no network.
package com.applovin.mediation.nativeAds;

import android.view.View;

public class MaxNativeAdViewBinder {
    final View mainView;
    final int titleId;
    final int bodyId;
    final int callToActionId;
    final int iconId;
    final int mediaId;
    final int optionsId;

    MaxNativeAdViewBinder(Builder b) {
        mainView = b.mainView;
        titleId = b.titleId;
        bodyId = b.bodyId;
        callToActionId = b.callToActionId;
        iconId = b.iconId;
        mediaId = b.mediaId;
        optionsId = b.optionsId;
    }

    public static class Builder {
        private final View mainView;
        private int titleId;
        private int bodyId;
        private int callToActionId;
        private int iconId;
        private int mediaId;
        private int optionsId;

        public Builder(View mainView) {
            this.mainView = mainView;
        }

        public Builder setTitleTextViewId(int id) {
            titleId = id;
            return this;
        }

        public Builder setBodyTextViewId(int id) {
            bodyId = id;
            return this;
        }

        public Builder setCallToActionButtonId(int id) {
            callToActionId = id;
            return this;
        }

        public Builder setIconImageViewId(int id) {
            iconId = id;
            return this;
        }

        /**
         * Shares iconId with setIconImageViewId, so the later call wins; the SDK keeps the icon
         * image view and icon content view apart, and this view renders no icon.
         */
        public Builder setIconContentViewId(int id) {
            iconId = id;
            return this;
        }

        public Builder setMediaContentViewGroupId(int id) {
            mediaId = id;
            return this;
        }

        public Builder setMediaContentFrameLayoutId(int id) {
            mediaId = id;
            return this;
        }

        public Builder setOptionsContentViewGroupId(int id) {
            optionsId = id;
            return this;
        }

        public Builder setOptionsContentFrameLayoutId(int id) {
            optionsId = id;
            return this;
        }

        public MaxNativeAdViewBinder build() {
            return new MaxNativeAdViewBinder(this);
        }
    }
}
