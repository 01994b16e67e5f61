package ad.api;

import android.content.Context;

/**
 * setup must run first. Until then createAd returns null.
 */
public interface AdManager2 {
    void setup(AdConfig2 adConfig);

    boolean hasPlacement(String placement);

    PlacementAdLoader createAd(Context context, String placement);
}
