/*
 * Contract for mediation: configure once with MediationSettings, then check placements and create
 * one PlacementAdLoader per placement.
 */
package ad.api;

import android.content.Context;

/**
 * setup must run first. Until then createAd returns null.
 */
public interface MediationAdManager {
    void setup(MediationSettings adConfig);

    boolean hasPlacement(String placement);

    PlacementAdLoader createAd(Context context, String placement);
}
