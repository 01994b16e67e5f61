// STAND-IN for the Google Mobile Ads SDK: only the members this app calls; serves placeholder ads, no network.
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

/** The media asset: a solid block once an ad is set on its NativeAdView. */
public class MediaView extends FrameLayout {
    public MediaView(Context context) {
        super(context);
    }

    void showPlaceholder() {
        // Only a solid color is painted here; the Google Mobile Ads MediaView shows the ad's image
        // or video.
        setBackgroundColor(Color.rgb(0x30, 0x3F, 0x9F));
    }
}
