/*
 * Carries the app's mediation choices to MediationAdManager.setup. The nested Builder holds
 * mutable defaults, and build creates a new instance and copies each builder field through the
 * matching static setter, ignoring the returned value. All fields stay public on both classes, so
 * code holding a built instance can still change it, and the getters only read those fields.
 */
package ad.api;

import ad.source.AdSource;

/**
 * App settings passed to MediationAdManager.setup. A non-empty url overrides the built-in config host, and
 * active selects the test host.
 */
@SuppressWarnings("unused")
public class MediationSettings {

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
         * Each call builds a fresh MediationSettings, so later builder changes do not affect configs
         * already built.
         */
        public MediationSettings build() {
            MediationSettings settings = new MediationSettings();
            MediationSettings.setActive(settings, active);
            MediationSettings.setUrl(settings, url);
            MediationSettings.setSource(settings, source);
            MediationSettings.setPreload(settings, preload);
            MediationSettings.setCount(settings, count);
            return settings;
        }

        /**
         * Each builder setter returns the same builder so calls chain; new
         * Builder().setActive(true).setCount(30).build() yields active true, count 30 and preload
         * true.
         */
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

    /**
     * An instance made with new instead of build starts at Java defaults, so preload is false
     * there while the builder defaults it to true.
     */
    public boolean active;
    public String url;
    public AdSource source;
    public boolean preload;
    public int count;

    /**
     * The static setters assign one field and return the value they assigned.
     */
    public static String setUrl(MediationSettings settings, String url) {
        settings.url = url;
        return url;
    }

    public static boolean setActive(MediationSettings settings, boolean active) {
        settings.active = active;
        return active;
    }

    public static AdSource setSource(MediationSettings settings, AdSource source) {
        settings.source = source;
        return source;
    }

    public static boolean setPreload(MediationSettings settings, boolean preload) {
        settings.preload = preload;
        return preload;
    }

    public static int setCount(MediationSettings settings, int count) {
        settings.count = count;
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
