/*
 * Declares how callers drive one placement's ad cache: loadAd fills it, hasAd and needsLoad tell
 * whether it is stocked, takeAd hands an ad out, and removeAds and dropExpired prune it. The
 * listener interfaces report what happens to the loaded ads. resetPlacement swaps the placement
 * definition in place, and the cached ads stay.
 */
package ad.api;

import ad.config.Placement;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

/**
 * Loader and cache of one placement's ads, created per placement by MediationAdManager.createAd.
 * Callbacks pass the loaded ads, each an ad.adapter.AdInstance.
 */
public interface PlacementAdLoader {
    /**
     * Return true for each cached ad that removeAds should drop.
     */
    public interface Filter {
        boolean accept(ad.adapter.AdInstance adInstance);
    }

    public interface ImpressionListener {
        void onImpression(ad.adapter.AdInstance adInstance);
    }

    public interface AdEventListener {
        void onShow(ad.adapter.AdInstance instance, boolean done);

        void onError(int code, String msg);

        void onClick(ad.adapter.AdInstance instance);

        /** The load finished with an ad in the cache. */
        void onLoaded();

        /** The user closed a shown ad. */
        default void onAdClosed(ad.adapter.AdInstance instance, boolean reward) {
        }
    }

    void removeAds(Filter filter);

    /**
     * Removes the returned ad from the cache; null when no ad is cached.
     */
    ad.adapter.AdInstance takeAd();

    /**
     * The data may be null; it travels with every request of that load.
     */
    void loadAd(@Nullable AdData data);

    List<ad.adapter.AdInstance> getCachedAds();

    /** Drops expired ads from the cache; true when one was dropped. */
    boolean dropExpired(@NonNull String tag);

    /** True while the cache holds an ad. */
    boolean hasAd();

    /** True when a load is due: the cache has no (top-priority) ad after dropping expired ones. */
    boolean needsLoad();

    boolean isLoading();

    /**
     * Called by the manager when a newer config arrives. It passes the placement matching this
     * ad's id and the new config version.
     */
    void resetPlacement(Placement placementInfo, String version);

    void setAdEventListener(AdEventListener listener);

    void setImpressionListener(ImpressionListener listener);
}
