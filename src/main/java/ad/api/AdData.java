/*
 * Serializable record of one ad request's fields. Builder.build copies the builder's public fields
 * into a new AdData through the static setters, each of which assigns one field and returns the
 * value it was given. A builder left untouched yields null strings, false flags and an empty
 * extras map.
 */
package ad.api;

import java.io.Serializable;
import java.util.HashMap;

@SuppressWarnings("unused, WeakerAccess")
public class AdData implements Serializable {
    public static class Builder {
        public boolean cached;
        public String unitId;
        public String network;
        public boolean clickable;
        public String format;
        public String iconUrl;
        public String label;
        /**
         * build passes this same map to the AdData, so later edits through the builder, or a
         * second build, are shared with every AdData built earlier.
         */
        public HashMap<String, String> extras = new HashMap<>();

        public AdData build() {
            AdData adData = new AdData();
            AdData.setCached(adData, cached);
            AdData.setUnitId(adData, unitId);
            AdData.setNetwork(adData, network);
            AdData.setClickable(adData, clickable);
            AdData.setFormat(adData, format);
            AdData.setIconUrl(adData, iconUrl);
            AdData.setLabel(adData, label);
            AdData.setExtras(adData, extras);
            return adData;
        }
    }

    public String unitId;
    public boolean cached;
    public String network;
    public String format;
    public boolean clickable;
    public String iconUrl;
    public String label;
    /**
     * Null on an AdData made with new; it becomes a map only through setExtras or Builder.build.
     */
    public HashMap<String, String> extras;

    public static String setUnitId(AdData adData, String unitId) {
        adData.unitId = unitId;
        return unitId;
    }

    public static boolean setCached(AdData adData, boolean cached) {
        adData.cached = cached;
        return cached;
    }

    public static String setNetwork(AdData adData, String network) {
        adData.network = network;
        return network;
    }

    public static boolean setClickable(AdData adData, boolean clickable) {
        adData.clickable = clickable;
        return clickable;
    }

    public static String setFormat(AdData adData, String format) {
        adData.format = format;
        return format;
    }

    public static String setIconUrl(AdData adData, String iconUrl) {
        adData.iconUrl = iconUrl;
        return iconUrl;
    }

    public static String setLabel(AdData adData, String label) {
        adData.label = label;
        return label;
    }

    public static HashMap<String, String> setExtras(AdData adData, HashMap<String, String> extras) {
        adData.extras = extras;
        return extras;
    }

    /**
     * Returns the stored map itself, so edits by the caller change this AdData.
     */
    public HashMap<String, String> getExtras() {
        return extras;
    }
}
