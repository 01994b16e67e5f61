/*
 * Turns a request type code into a POST task ready to send. createRequest reads the current
 * AppConfig from SdkEnvironment and takes the parameter map for the type from RequestParams. It
 * then lays any caller parameters over that map and points the task at the configured host and at
 * the path picked by resolvePath. The SdkEnvironment config must be set before any call, because
 * it is used directly for the host and paths.
 */
package app.request;

import app.config.AppConfig;
import app.network.RequestBuilder;
import app.network.RequestSettings;
import app.network.ResponseHandler;
import app.response.ResponseWrapper;
import app.sdk.SdkEnvironment;

import java.util.HashMap;
import java.util.Map;

public class RequestFactory {

    public static final int TYPE_DID = 50000;
    public static final int TYPE_INSTALL = 50001;
    public static final int TYPE_SIGNIN = 50002;

    /**
     * Read each time createRequest runs, so changing it affects only tasks created afterwards;
     * setting it to 5 gives the next task's ResponseWrapper 5.
     */
    public static int maxRetries = 3;

    public static RequestBuilder.RequestTask createRequest(int type, Map<String, String> params, ResponseHandler.ResponseCallback callback) {
        AppConfig config = SdkEnvironment.getInstance().getConfig();

        Map<String, String> requestParams = buildParams(type);
        // putAll overwrites keys that are already there, so a caller passing "sub" replaces the
        // value RequestParams built; a null or empty map leaves the built parameters as they are.
        if (params != null && !params.isEmpty()) {
            requestParams.putAll(params);
        }

        RequestBuilder.RequestTask requestTask = new RequestBuilder.RequestTask<>();
        // Every task is a POST with caching turned off and default settings, and its
        // ResponseWrapper gets the caller's callback and the current maxRetries.
        requestTask.setBaseUrl(config.getApiHost())
                .setPath(resolvePath(config, type))
                .setMethod(RequestBuilder.METHOD_POST)
                .setParams(requestParams)
                .setResponseWrapper(new ResponseWrapper<>(maxRetries, callback))
                .setCacheEnabled(false)
                .setSettings(RequestSettings.getDefault());
        return requestTask;
    }

    /**
     * Any code other than the three TYPE constants gives "", so such a request goes to the bare
     * host.
     */
    public static String resolvePath(AppConfig config, int type) {
        switch (type) {
            case TYPE_DID:
                return config.getDidPath();
            case TYPE_INSTALL:
                return config.getInstallPath();
            case TYPE_SIGNIN:
                return config.getSigninPath();
            default:
                return "";
        }
    }

    /**
     * An unknown type gets a new empty HashMap, which can still be changed, so createRequest's
     * putAll works on it too.
     */
    public static Map<String, String> buildParams(int type) {
        switch (type) {
            case TYPE_DID:
                return RequestParams.buildDidParams();
            case TYPE_INSTALL:
                return RequestParams.buildInstallParams();
            case TYPE_SIGNIN:
                return RequestParams.buildSigninParams();
            default:
                return new HashMap<>();
        }
    }
}
