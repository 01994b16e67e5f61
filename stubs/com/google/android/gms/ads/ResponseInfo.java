// STAND-IN for the Google Mobile Ads SDK: only the members this app calls; serves placeholder ads, no network.
package com.google.android.gms.ads;

public class ResponseInfo {
    private final String adapterClassName;

    public ResponseInfo(String adapterClassName) {
        this.adapterClassName = adapterClassName;
    }

    public String getMediationAdapterClassName() {
        return adapterClassName;
    }

    /**
     * Every response gets this one fixed id here, unlike Google Mobile Ads, which gives each ad
     * response its own id.
     */
    public String getResponseId() {
        return "stand-in";
    }
}
