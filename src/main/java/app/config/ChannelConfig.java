/*
 * Exposes the two fallback-channel settings from remote config through a single shared instance
 * that keeps no state of its own.
 */
package app.config;

import app.api.ConfigFactory;
import app.api.ConfigStore;
import app.locator.ServiceLocator;

/**
 * The fallback install channel, from remote config entry "activation"/"channel":
 * {@code {"fallback_channel": "store_x", "fallback_enabled": true}}. The fallback channel stands in
 * while no channel is known; with fallback enabled it also replaces an "UNKNOWN" channel.
 */
public class ChannelConfig {
    private static final ChannelConfig INSTANCE = new ChannelConfig();

    public static ChannelConfig getInstance() {
        return INSTANCE;
    }

    public boolean isFallbackEnabled() {
        return entry().getBoolean("fallback_enabled", false);
    }

    public String getFallbackChannel() {
        return entry().getString("fallback_channel", "");
    }

    /**
     * Looks up the ConfigFactory and calls create on every read, so it throws
     * IllegalStateException until a factory is registered. A missing entry gives false and an
     * empty channel.
     */
    private static ConfigStore entry() {
        return ServiceLocator.getService(ConfigFactory.class).create("activation", "channel");
    }
}
