/*
 * Returns the application context from the SDK config, or from the registered CryptoHost service
 * when the config or its context is null.
 */
package app.device;

import app.api.CryptoHost;

import app.locator.ServiceLocator;

import app.config.AppConfig;

import app.sdk.SdkEnvironment;

import android.content.Context;

public class ContextProvider {

    public static Context getContext() {
        AppConfig config = SdkEnvironment.getInstance().getConfig();
        Context ctx = null;
        if (config != null) {
            ctx = config.getAppContext();
        }
        return ctx != null ? ctx : ServiceLocator.getService(CryptoHost.class).getContext();
    }
}
