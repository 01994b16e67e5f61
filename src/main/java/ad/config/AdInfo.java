/*
 * Holds one waterfall unit read from the mediation config and answers for it under several getter
 * names: network is also returned as the adapter name and the type, and format as the ad type and
 * the request type. Within this class only copy writes the private fields.
 */
package ad.config;

import com.google.gson.JsonElement;

/**
 * One unit of a placement's waterfall, as the mediation config gives it:
 * {@code {"id": "...", "network": "admob", "format": "native", "priority": 0, "content": {...}}}.
 * Units sort by priority, lowest first. content holds the unit's extras (price label, adUnitId).
 */
public class AdInfo implements Comparable<AdInfo> {

    private String id;
    private String network;
    private String format;
    private int priority;
    private JsonElement content;

    public String getUnitId() {
        return id;
    }

    /** The network whose adapter loads this unit. */
    public String getNetwork() {
        return network;
    }

    /** The same as {@link #getNetwork()}. */
    public String getAdapterName() {
        return network;
    }

    /** The same as {@link #getNetwork()}. */
    public String getType() {
        return network;
    }

    public String getFormat() {
        return format;
    }

    /** The unit's ad type, which is its format. */
    public String getAdType() {
        return format;
    }

    /** The same as {@link #getAdType()}. */
    public String getRequestType() {
        return format;
    }

    /** The extras as JSON text; null when the unit has none. */
    public String getContent() {
        // Absent or JSON-null content gives null, which WaterfallAdLoader.parseExtra treats as no
        // extras.
        if (content == null || content.isJsonNull()) {
            return null;
        }
        // A JSON string is unwrapped, so content "abc" returns abc without quotes; an object or
        // array returns its compact JSON text.
        if (content.isJsonPrimitive()) {
            return content.getAsString();
        }
        return content.toString();
    }

    /** The same as {@link #getContent()}. */
    public String getExtras() {
        return getContent();
    }

    public AdInfo copy() {
        AdInfo copy = new AdInfo();
        copy.id = id;
        copy.network = network;
        copy.format = format;
        copy.priority = priority;
        // deepCopy keeps the copy's content independent of this unit's JsonElement tree.
        copy.content = content == null ? null : content.deepCopy();
        return copy;
    }

    @Override
    public int compareTo(AdInfo other) {
        // Priorities 0 and 2 give -1, so the priority-0 unit sorts first.
        return Integer.compare(priority, other.priority);
    }

    @Override
    public String toString() {
        return network + ":" + id;
    }
}
