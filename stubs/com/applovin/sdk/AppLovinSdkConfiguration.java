// STAND-IN for the AppLovin MAX SDK: only the members this app calls; serves placeholder ads, no network.
package com.applovin.sdk;

public class AppLovinSdkConfiguration {
}
