// STAND-IN for the Google Mobile Ads SDK: only the members this app calls; serves placeholder ads, no network.
package com.google.android.gms.ads;

import android.content.Context;

import standin.StandInAds;

public class MobileAds {
    public interface OnInitializationCompleteListener {
        void onInitializationComplete(Object status);
    }

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        StandInAds.post(() -> {
            // The status is always null in this stub, unlike Google Mobile Ads, which passes an
            // InitializationStatus.
            if (listener != null) listener.onInitializationComplete(null);
        });
    }
}
