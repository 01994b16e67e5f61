/*
 * Extends AdInstance with one step: drawing the ad's assets into a given NativeAdView.
 */
package nativead;

import ad.adapter.AdInstance;

import android.content.Context;

import cef.bho.ad.mediator.publish.NativeAdView;

/** A loaded native ad that renders itself into a NativeAdView holding an ad layout. */
public interface PreloadedAd extends AdInstance {
    void render(Context context, NativeAdView adView);
}
