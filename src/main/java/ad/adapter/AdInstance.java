package ad.adapter;

import ad.api.AdData;
import ad.api.AdUnit;

/**
 * One ad delivered by an ad network adapter: the network's own ad object plus what the mediation
 * layer reports about it. The loaders cache these and hand them to the screens.
 */
public interface AdInstance {

    /** Random per instance, fixed for its lifetime. */
    String getUniqueId();

    /** Package of the network SDK, e.g. "com.google.android.gms.ads". */
    String getSdkPackage();

    /** The ad format: banner, interstitial, native. */
    String getFormat();

    /** The network that served the ad: admob, applovin, mintegral. */
    String getNetworkName();

    /** The network's own ad object (view, interstitial, native ad). */
    Object getAdObject();

    /** The mediation extras of the request that loaded this ad. */
    AdUnit getExtras();

    default String getPlacementId() {
        return "";
    }

    /** The request data the ad was loaded with, when the adapter keeps it. */
    default AdData getAdConfig() {
        return null;
    }

    default String getSourceTag() {
        return "";
    }

    default String getCreativeId() {
        return "";
    }

    default String getAdId() {
        return "";
    }

    default String getAdUnitId() {
        return "";
    }

    /** Short text for logs: network and format. */
    default String getLabel() {
        return getNetworkName() + "_" + getFormat();
    }

    /** Releases the network's ad object. */
    default void destroy() {
    }
}
