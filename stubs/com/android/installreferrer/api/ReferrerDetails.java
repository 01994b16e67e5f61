// STAND-IN: not the Play Install Referrer library; see InstallReferrerClient.
package com.android.installreferrer.api;

/**
 * Holds only the referrer string; the Play library's class also reports click and install
 * timestamps.
 */
public class ReferrerDetails {
    private final String installReferrer;

    ReferrerDetails(String installReferrer) {
        this.installReferrer = installReferrer;
    }

    public String getInstallReferrer() {
        return installReferrer;
    }
}
