// STAND-IN for the AppLovin MAX SDK: only the members this app calls; serves placeholder ads, no network.
package com.applovin.mediation;

public interface MaxError {
    int NO_FILL = 204;

    int getCode();

    String getMessage();
}
