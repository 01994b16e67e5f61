/*
 * Describes one placement and answers under alias getters: id as the placement id, count as the
 * parallel count, and units as both the ad infos and the ad requests. getUnits returns the live
 * list, so a caller that sorts or edits it changes this placement; clone gives an independent copy
 * for that.
 */
package ad.config;

import java.util.ArrayList;
import java.util.List;

/**
 * One ad placement of the mediation config:
 * {@code {"id": "home_native", "format": "native", "count": 1, "timeout": 3000, "units": [...]}}.
 * count above 1 loads that many units in parallel; timeout (ms) is how long a parallel load waits
 * for better-placed units once a lower one has filled.
 */
public class Placement implements Cloneable {

    private String id;
    private String format;
    /**
     * Defaults to 1, so a placement read without a count loads one unit at a time.
     */
    private int count = 1;
    private long timeout;
    private List<AdInfo> units = new ArrayList<>();

    public String getPlacementId() {
        return id;
    }

    /** The same as {@link #getPlacementId()}. */
    public String getId() {
        return id;
    }

    public String getFormat() {
        return format;
    }

    /** The waterfall, in load order once sorted. */
    public List<AdInfo> getUnits() {
        // A null list is replaced here by an empty list that is stored, so every alias returns the
        // same non-null list.
        if (units == null) {
            units = new ArrayList<>();
        }
        return units;
    }

    /** The same as {@link #getUnits()}. */
    public List<AdInfo> getAdInfos() {
        return getUnits();
    }

    /** The same as {@link #getUnits()}. */
    public List<AdInfo> getAdRequests() {
        return getUnits();
    }

    public int getCount() {
        return count;
    }

    /** The same as {@link #getCount()}. */
    public int getParallelCount() {
        return count;
    }

    public long getTimeout() {
        return timeout;
    }

    /** A copy whose unit list and units can change without touching this placement. */
    @Override
    public Placement clone() {
        // Built with the constructor rather than super.clone, so the copy gets its own empty list
        // before the units are added.
        Placement copy = new Placement();
        copy.id = id;
        copy.format = format;
        copy.count = count;
        copy.timeout = timeout;
        for (AdInfo unit : getUnits()) {
            copy.units.add(unit.copy());
        }
        return copy;
    }
}
