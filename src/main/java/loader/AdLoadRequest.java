/*
 * Carries everything an adapter needs for one ad load: the network unit id, the ad type and
 * format, extras as JSON text, and the mediation layer's placement, request id, config version and
 * AdData. A request is filled only through Builder, whose setters write straight into one instance
 * and return the builder for chaining. Several getters are aliases that read the same field.
 */
package loader;

import android.text.TextUtils;

import ad.api.AdData;

/**
 * One request to an ad network adapter: the unit to load, its format, and the mediation data
 * (placement, request id, config version) that travels with it.
 */
public class AdLoadRequest {

    /** AdChoices in the top right corner (NativeAdOptions.ADCHOICES_TOP_RIGHT). */
    public static final int AD_CHOICES_TOP_RIGHT = 1;

    /**
     * The unit's ad type. getFormat falls back to it.
     */
    private String type;
    private String format;
    private String unitId;
    private String extras;
    private String placementId;
    private String placementName;
    private String requestId;
    /**
     * Holds a version string, not the config itself.
     */
    private String config;
    private AdData adData;

    /** The unit id the network knows. */
    public String getUnitId() {
        return unitId;
    }

    /** The same as {@link #getUnitId()}. */
    public String getAdUnitId() {
        return unitId;
    }

    /** The format set on the request; the unit's ad type when none was set. */
    public String getFormat() {
        // A null or empty format falls back to the type, so a request built with only
        // setType("native") reports "native".
        return TextUtils.isEmpty(format) ? type : format;
    }

    public AdData getAdData() {
        return adData;
    }

    /** The same as {@link #getAdData()}. */
    public AdData getAdConfig() {
        return adData;
    }

    /** AdChoices corner from the ad data extra "ad_choices_position", top right by default. */
    public int getAdChoicesPosition() {
        // Missing data, a missing extra or a value that is not a number all end at the default
        // corner. A value such as "3" is returned as 3, unchanged.
        if (adData != null && adData.getExtras() != null) {
            String value = adData.getExtras().get("ad_choices_position");
            if (value != null) {
                try {
                    return Integer.parseInt(value);
                } catch (NumberFormatException ignored) {
                    // falls back to the default corner
                }
            }
        }
        return AD_CHOICES_TOP_RIGHT;
    }

    public static class Builder {
        /**
         * build returns this very instance rather than a copy, so setters called after build
         * change that request too.
         */
        private final AdLoadRequest request = new AdLoadRequest();

        /** The unit's ad type, e.g. native or interstitial. */
        public Builder setType(String type) {
            request.type = type;
            return this;
        }

        /** The same as {@link #setType}. */
        public Builder setAdType(String type) {
            return setType(type);
        }

        public Builder setFormat(String format) {
            request.format = format;
            return this;
        }

        public Builder setUnitId(String unitId) {
            request.unitId = unitId;
            return this;
        }

        /** The unit's extras as JSON text. */
        public Builder setExtras(String extras) {
            request.extras = extras;
            return this;
        }

        public Builder setPlacementId(String placementId) {
            request.placementId = placementId;
            return this;
        }

        public Builder setPlacementName(String placementName) {
            request.placementName = placementName;
            return this;
        }

        public Builder setRequestId(String requestId) {
            request.requestId = requestId;
            return this;
        }

        /** The mediation config version. */
        public Builder setConfig(String config) {
            request.config = config;
            return this;
        }

        public Builder setAdData(AdData adData) {
            request.adData = adData;
            return this;
        }

        public AdLoadRequest build() {
            // Fields never set stay null.
            return request;
        }
    }
}
