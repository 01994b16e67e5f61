/*
 * Defines how an ad network adapter is asked to load ads and how it answers. Callers use load or
 * its alias loadAd, and the adapter reports through AdLoadListener. Every alias callback there
 * forwards to onLoaded, onError, onClick, onShow, onAdEvent or onClose. A listener must implement
 * the first four and overrides the last two only when it needs them.
 */
package loader;

import android.content.Context;

import java.util.List;

import ad.adapter.AdInstance;

/**
 * An ad network adapter: loads ads of one network for a request and reports them to the listener.
 */
public interface AdAdapter {

    /**
     * The outcome arrives through the listener's callbacks rather than as a return value.
     */
    void load(Context context, AdLoadRequest request, AdLoadListener listener);

    /** The same as {@link #load}. */
    default void loadAd(Context context, AdLoadRequest request, AdLoadListener listener) {
        load(context, request, listener);
    }

    /**
     * What an adapter reports about one request and the ads it delivered. The on* names without
     * "Ad" are the ones to implement; the others are the same events under the names adapters
     * call.
     */
    interface AdLoadListener {
        void onLoaded(List<AdInstance> ads);

        void onError(int code, String message);

        void onClick(AdInstance ad);

        /** The ad was shown; {@code done} is true when showing ended at once. */
        void onShow(AdInstance ad, boolean done);

        /** Impression or render of a native ad. */
        default void onAdEvent(AdInstance ad) {
        }

        /** The user closed the ad. */
        default void onClose(AdInstance ad, boolean reward) {
        }

        default void onAdLoaded(List<AdInstance> ads) {
            onLoaded(ads);
        }

        default void onAdsLoaded(List<AdInstance> ads) {
            onLoaded(ads);
        }

        default void onAdFailed(int code, String message) {
            onError(code, message);
        }

        default void onAdClicked(AdInstance ad) {
            onClick(ad);
        }

        default void onClicked(AdInstance ad) {
            onClick(ad);
        }

        default void onAdShown(AdInstance ad) {
            // A plain shown event always reports done as false.
            onShow(ad, false);
        }

        /**
         * Impression and render both end in onAdEvent, so a listener receiving it cannot tell the
         * two apart.
         */
        default void onAdImpression(AdInstance ad) {
            onAdEvent(ad);
        }

        default void onRendered(AdInstance ad) {
            onAdEvent(ad);
        }

        default void onAdClosed(AdInstance ad, boolean reward) {
            onClose(ad, reward);
        }
    }
}
