// STAND-IN for the Mintegral SDK: only the banner view type this app holds; loads nothing, no network.
package com.mbridge.msdk.out;

import android.content.Context;
import android.widget.FrameLayout;

public class MBBannerView extends FrameLayout {
    public MBBannerView(Context context) {
        super(context);
    }
}
