package ad.api;

import ad.config.Placement;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

/**
 * Handle created per placement by AdManager2.createAd. Callbacks pass ad.adapter.AdInstance, a
 * separate type with the same simple name.
 */
public interface AdInstance {
    public interface Filter {
        boolean accept(ad.adapter.AdInstance adInstance);
    }

    public interface LoadListener {
        void onLoaded(ad.adapter.AdInstance adInstance);
    }

    public interface AdEventListener {
        void onShow(ad.adapter.AdInstance instance, boolean done);

        void onError(int code, String msg);

        void onClick(ad.adapter.AdInstance instance);

        /** The load finished with an ad in the cache. */
        void onClose();

        /** The user closed a shown ad. */
        default void onAdClosed(ad.adapter.AdInstance instance, boolean reward) {
        }
    }

    void init(Filter filter);

    ad.adapter.AdInstance getAdapter();

    void setAdData(@Nullable AdData data);

    List<ad.adapter.AdInstance> getAdapters();

    /** Drops expired ads from the cache; true when one was dropped. */
    boolean isAvailable(@NonNull String placement);

    /** True while the cache holds an ad. */
    boolean isExpired();

    /** True when a load is due: the cache has no (top-priority) ad after dropping expired ones. */
    boolean isReady();

    boolean isLoading();

    /**
     * Called by the manager when a newer config arrives. It passes the placement matching this
     * ad's id and the new config version.
     */
    void resetPlacement(Placement placementInfo, String version);

    void notifyError(AdEventListener listener);

    void setCallback(LoadListener listener);
}
