/*
 * Adds a single showAd call to AdInstance; it takes the Context the ad is drawn over.
 */
package ads;

import ad.adapter.AdInstance;

import android.content.Context;

/** A full-screen ad (interstitial, open ad) that shows itself over the given activity context. */
public interface ShowableAd extends AdInstance {
    void showAd(Context context);
}
