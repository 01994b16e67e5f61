// STAND-IN for the AppLovin MAX SDK: only the members this app calls; serves placeholder ads, no network.
package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/** Holds the app's native layout (the binder's main view) and the ids of its asset views. */
public class MaxNativeAdView extends FrameLayout {
    final MaxNativeAdViewBinder binder;

    public MaxNativeAdView(MaxNativeAdViewBinder binder, Context context) {
        super(context);
        this.binder = binder;
        if (binder.mainView.getParent() instanceof ViewGroup) {
            ((ViewGroup) binder.mainView.getParent()).removeView(binder.mainView);
        }
        addView(binder.mainView);
    }

    public TextView getTitleTextView() {
        return find(binder.titleId);
    }

    public TextView getBodyTextView() {
        return find(binder.bodyId);
    }

    public View getCallToActionButton() {
        return find(binder.callToActionId);
    }

    public ViewGroup getMediaContentViewGroup() {
        return find(binder.mediaId);
    }

    public ViewGroup getOptionsContentViewGroup() {
        return find(binder.optionsId);
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T find(int id) {
        if (id == 0) return null;
        View view = binder.mainView.findViewById(id);
        try {
            return (T) view;
        } catch (ClassCastException e) {
            return null;
        }
    }

    public void recycle() {
        removeAllViews();
    }
}
