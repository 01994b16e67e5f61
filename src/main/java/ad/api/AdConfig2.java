package ad.api;

import ad.source.AdSource;

/**
 * App settings passed to AdManager2.setup. A non-empty url overrides the built-in config host, and
 * active selects the test host.
 */
@SuppressWarnings("unused")
public class AdConfig2 {

    /**
     * Defaults: inactive, preload on, count 0, with no url and no source.
     */
    public static final class Builder {

        public boolean active = false;
        public String url;
        public AdSource source;
        public boolean preload = true;
        public int count = 0;

        /**
         * Each call builds a fresh AdConfig2, so later builder changes do not affect configs
         * already built.
         */
        public AdConfig2 build() {
            AdConfig2 adConfig2 = new AdConfig2();
            AdConfig2.setActive(adConfig2, active);
            AdConfig2.setUrl(adConfig2, url);
            AdConfig2.setSource(adConfig2, source);
            AdConfig2.setPreload(adConfig2, preload);
            AdConfig2.setCount(adConfig2, count);
            return adConfig2;
        }

        public Builder setSource(AdSource source) {
            this.source = source;
            return this;
        }

        public Builder setCount(int count) {
            this.count = count;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setActive(boolean active) {
            this.active = active;
            return this;
        }

        public Builder setPreload(boolean preload) {
            this.preload = preload;
            return this;
        }
    }

    public boolean active;
    public String url;
    public AdSource source;
    public boolean preload;
    public int count;

    /**
     * The static setters assign one field and return the value they assigned.
     */
    public static String setUrl(AdConfig2 adConfig2, String url) {
        adConfig2.url = url;
        return url;
    }

    public static boolean setActive(AdConfig2 adConfig2, boolean active) {
        adConfig2.active = active;
        return active;
    }

    public static AdSource setSource(AdConfig2 adConfig2, AdSource source) {
        adConfig2.source = source;
        return source;
    }

    public static boolean setPreload(AdConfig2 adConfig2, boolean preload) {
        adConfig2.preload = preload;
        return preload;
    }

    public static int setCount(AdConfig2 adConfig2, int count) {
        adConfig2.count = count;
        return count;
    }

    public boolean isPreload() {
        return preload;
    }

    public AdSource getSource() {
        return source;
    }

    public int getCount() {
        return count;
    }

    public String getUrl() {
        return url;
    }

    public boolean isActive() {
        return active;
    }
}
