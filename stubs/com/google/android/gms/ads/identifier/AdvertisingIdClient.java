// STAND-IN: not Google Play services. Answers the advertising id from the setting, the system
// property "standin.gaid"; without it, Play services count as missing and the call throws.
package com.google.android.gms.ads.identifier;

import android.content.Context;

import java.io.IOException;

public class AdvertisingIdClient {
    /** The setting: the advertising id this device's Play services give. */
    public static final String GAID_PROPERTY = "standin.gaid";

    /** Like the real call, it blocks and must not run on the main thread. */
    public static Info getAdvertisingIdInfo(Context context) throws IOException {
        // There is no main-thread check here, unlike the Play services client, which throws
        // IllegalStateException when called on the main thread.
        String id = System.getProperty(GAID_PROPERTY);
        if (id == null || id.isEmpty())
            throw new IOException("Google Play services not available");
        return new Info(id, false);
    }

    public static final class Info {
        private final String advertisingId;

        public Info(String advertisingId, boolean limitAdTrackingEnabled) {
            this.advertisingId = advertisingId;
        }

        public String getId() {
            return advertisingId;
        }
    }
}
