// STAND-IN: not the Play Install Referrer library. Answers the install referrer from the setting,
// the system property "standin.install.referrer" (e.g. "utm_source=partner&utm_medium=banner");
// without it the Play Store counts as unable to give one (FEATURE_NOT_SUPPORTED). Unlike the real
// client, startConnection calls its listener at once on the calling thread.
package com.android.installreferrer.api;

import android.content.Context;
import android.os.RemoteException;

public class InstallReferrerClient {
    /** The setting: the referrer the Play Store recorded for this install. */
    public static final String REFERRER_PROPERTY = "standin.install.referrer";

    private boolean connected;

    private InstallReferrerClient() {
    }

    /**
     * The context is ignored here; the Play library's client uses it to bind to the Play Store's
     * referrer service.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(InstallReferrerStateListener listener) {
        String referrer = System.getProperty(REFERRER_PROPERTY);
        connected = referrer != null;
        listener.onInstallReferrerSetupFinished(connected ? InstallReferrerResponse.OK
                : InstallReferrerResponse.FEATURE_NOT_SUPPORTED);
    }

    public ReferrerDetails getInstallReferrer() throws RemoteException {
        String referrer = System.getProperty(REFERRER_PROPERTY);
        if (!connected || referrer == null)
            throw new IllegalStateException("Service not connected. Please start a connection before using the service.");
        return new ReferrerDetails(referrer);
    }

    public void endConnection() {
        connected = false;
    }

    public static final class Builder {
        public InstallReferrerClient build() {
            return new InstallReferrerClient();
        }
    }

    public static final class InstallReferrerResponse {
        public static final int OK = 0;
        public static final int FEATURE_NOT_SUPPORTED = 2;
    }
}
