/*
 * Holds the settings an app hands to the SDK: the API host and three request paths, feature flags,
 * an optional context, an activity class and an error listener. Instances come only from the
 * nested Builder, because AppConfig's constructor and its own setters are private. Builder.build
 * checks the host and paths, then copies each Builder field into a new instance through those
 * private setters. Once build returns, only the public getters touch the fields and nothing in
 * this class changes them again. The getters for the group, marker, DID, signin and error handlers
 * return null no matter what the Builder was given.
 */
package app.config;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import app.callback.ErrorHandler;
import app.callback.ResultListener;

/**
 * Read-only view of one built configuration; RequestFactory reads the host and paths from it, and
 * RequestParams reads isSandbox.
 */
public class AppConfig {
    private boolean verbose = false;
    private boolean secure = true;
    private boolean retryOnFail = true;
    private String extraParams = "";
    private boolean autoLogin = false;
    private String locale = "";
    private boolean reportEnabled = true;
    private boolean crashReport = true;
    private boolean debugMode = false;
    /**
     * This true never reaches a built instance: build overwrites it with the Builder's analytics,
     * which starts false, so isAnalytics returns false unless that Builder field changes.
     */
    private boolean analytics = true;
    private boolean networkCheck = true;
    /**
     * Left null here, but a built instance always holds a non-empty value, because build throws
     * before copying when the Builder's host is null or "".
     */
    private String apiHost;
    /**
     * Overwritten by build with the Builder's channel, which has no initializer, so a built
     * instance returns null from getChannel, not this empty string.
     */
    private String channel = "";
    private boolean testMode = false;
    /**
     * Whatever Context the Builder holds is stored by reference; nothing here turns it into an
     * application context.
     */
    private Context appContext = null;
    /**
     * Copied from the Builder, whose default is also true; RequestParams only adds the "cou" and
     * "country" fields while this is true.
     */
    private boolean sandbox = true;
    private String didPath;
    private String installPath;
    private String signinPath;
    /**
     * May stay null, because build neither requires a listener nor puts a default in its place.
     */
    private ResultListener errorListener = null;
    private Class<? extends Activity> activityClass;

    // 以下几项不会被保存，始终返回null
    public ConfigGroup getConfigGroup() {
        return null;
    }

    public ConfigMarker getConfigMarker() {
        return null;
    }

    public DidResultHandler<?> getDidCallback() {
        return null;
    }

    public ErrorHandler getErrorHandler() {
        return null;
    }

    public DidCallback<?> getDidListener() {
        return null;
    }

    public SigninCallback<?> getSigninCallback() {
        return null;
    }

    /**
     * Can be null: build copies activityClass without checking it, unlike the host and paths.
     */
    public Class<? extends Activity> getActivityClass() {
        return activityClass;
    }

    public String getLocale() {
        return locale;
    }

    /**
     * Non-empty on any built instance; RequestFactory uses it as the base URL for every request
     * task.
     */
    public String getApiHost() {
        return apiHost;
    }

    public String getChannel() {
        return channel;
    }

    /**
     * Chosen by RequestFactory.resolvePath for TYPE_DID, so a wrong value here sends DID requests
     * to the wrong endpoint.
     */
    public String getDidPath() {
        return didPath;
    }

    public Context getAppContext() {
        return appContext;
    }

    public String getInstallPath() {
        return installPath;
    }

    /**
     * Defaults to "" but may be null, since Builder.setExtraParams stores whatever it gets and
     * build does no check on it.
     */
    public String getExtraParams() {
        return extraParams;
    }

    public String getSigninPath() {
        return signinPath;
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    public boolean isAnalytics() {
        return analytics;
    }

    public boolean isNetworkCheck() {
        return networkCheck;
    }

    public boolean isAutoLogin() {
        return autoLogin;
    }

    public boolean isSecure() {
        return secure;
    }

    /**
     * RequestParams.buildCommonParams reads this only after it has found non-empty default params,
     * to decide whether country fields go out.
     */
    public boolean isSandbox() {
        return sandbox;
    }

    public boolean isReportEnabled() {
        return reportEnabled;
    }

    public boolean isCrashReport() {
        return crashReport;
    }

    public boolean isTestMode() {
        return testMode;
    }

    /**
     * Returns the listener passed to Builder.setErrorListener, or null if none was set.
     */
    public ResultListener getErrorListener() {
        return errorListener;
    }

    /**
     * Collects values through chained calls, each of which returns this same Builder. Nothing is
     * checked until build, so a missing host or path shows up only there.
     */
    public static final class Builder {
        private boolean verbose = false;
        private boolean secure = true;
        private boolean retryOnFail = true;
        private boolean reportEnabled = true;
        private boolean crashReport = true;
        private boolean debugMode = false;
        /**
         * This default, not AppConfig's field default, is what a built instance ends up with.
         */
        private boolean analytics = false;
        private boolean networkCheck = true;
        private boolean autoLogin = false;
        private String apiHost;
        /**
         * Has no initializer and no setter here, so build copies null into the config.
         */
        private String channel;
        private String didPath;
        private String installPath;
        private String signinPath;
        private String extraParams = "";
        private boolean testMode = false;
        private String locale = "";
        private Context appContext = null;
        /**
         * Copied as is into the config; it controls whether RequestParams adds country fields.
         */
        private boolean sandbox = true;
        private Class<? extends Activity> activityClass;
        private ResultListener errorListener = null;

        /**
         * 新建Builder
         */
        public Builder() {}

        /**
         * 设置API主机地址
         * @param apiHost API主机地址
         * @return Builder实例
         */
        public Builder setApiHost(String apiHost) {
            // Stores the value without any check; null or "" is accepted here and rejected later
            // by build.
            this.apiHost = apiHost;
            return this;
        }

        /**
         * 设置DID路径
         * @param didPath DID路径
         * @return Builder实例
         */
        public Builder setDidPath(String didPath) {
            this.didPath = didPath;
            return this;
        }

        /**
         * 设置API安装路径
         * @param installPath API安装路径
         * @return Builder实例
         */
        public Builder setInstallPath(String installPath) {
            this.installPath = installPath;
            return this;
        }

        /**
         * 设置API登录路径
         * @param signinPath API登录路径
         * @return Builder实例
         */
        public Builder setSigninPath(String signinPath) {
            this.signinPath = signinPath;
            return this;
        }

        /**
         * 设置DID回调（不会被保存）
         * @param callback DID回调
         * @return Builder实例
         */
        public Builder withDidCallback(DidResultHandler<?> callback) {
            return this;
        }

        /**
         * 设置DID监听器（不会被保存）
         * @param listener DID监听器
         * @return Builder实例
         */
        public Builder withDidListener(DidCallback<?> listener) {
            return this;
        }

        /**
         * 设置安全模式
         * @param secure 是否启用安全模式
         * @return Builder实例
         */
        public Builder setSecure(boolean secure) {
            this.secure = secure;
            return this;
        }

        /**
         * 设置失败重试
         * @param retryOnFail 是否启用失败重试
         * @return Builder实例
         */
        public Builder setRetryOnFail(boolean retryOnFail) {
            this.retryOnFail = retryOnFail;
            return this;
        }

        /**
         * 设置报告启用
         * @param reportEnabled 是否启用报告
         * @return Builder实例
         */
        public Builder setReportEnabled(boolean reportEnabled) {
            this.reportEnabled = reportEnabled;
            return this;
        }

        /**
         * 设置崩溃报告
         * @param crashReport 是否启用崩溃报告
         * @return Builder实例
         */
        public Builder setCrashReport(boolean crashReport) {
            this.crashReport = crashReport;
            return this;
        }

        /**
         * 设置额外参数
         * @param extraParams 额外参数
         * @return Builder实例
         */
        public Builder setExtraParams(String extraParams) {
            // Null is accepted and copied through unchanged, replacing the "" default.
            this.extraParams = extraParams;
            return this;
        }

        /**
         * 设置网络检查
         * @param networkCheck 是否启用网络检查
         * @return Builder实例
         */
        public Builder setNetworkCheck(boolean networkCheck) {
            this.networkCheck = networkCheck;
            return this;
        }

        /**
         * 设置Activity类
         * @param activityClass Activity类
         * @return Builder实例
         */
        public Builder setActivityClass(Class<? extends Activity> activityClass) {
            this.activityClass = activityClass;
            return this;
        }

        /**
         * 设置错误监听器
         * @param listener 错误监听器
         * @return Builder实例
         */
        public Builder setErrorListener(ResultListener listener) {
            this.errorListener = listener;
            return this;
        }

        /**
         * 构建配置
         * @return AppConfig实例
         */
        public AppConfig build() {
            // The instance is created before validation; if validation throws, it is simply
            // dropped and the caller gets only the exception.
            AppConfig config = new AppConfig();
            // TextUtils.isEmpty is true for null as well as for a zero-length string. For example,
            // a Builder given a host, an install path and a signin path but no DID path fails
            // here, because didPath is still null.
            if (TextUtils.isEmpty(apiHost) || TextUtils.isEmpty(didPath)
                    || TextUtils.isEmpty(installPath) || TextUtils.isEmpty(signinPath)) {
                // The message lists all four values, not just the bad one, so a report shows every
                // input at once, for example "getDidPath: null" next to the three values that were
                // given.
                throw new IllegalArgumentException("host/path can not be empty! apiHost: "
                        + apiHost + ", getDidPath: " + didPath + ", installPath: " + installPath + ", signinPath: " + signinPath);
            }

            // Each private setter writes one field on its own, so the order of these copies has no
            // effect on the result.
            config.setVerbose(verbose);
            config.setNetworkCheck(networkCheck);
            config.setApiHost(apiHost);
            config.setDidPath(didPath);
            config.setInstallPath(installPath);
            config.setSigninPath(signinPath);
            // These calls pass null and ignore what comes back, so nothing is stored in the config
            // for the group or marker.
            config.checkConfigGroup(null);
            config.checkConfigMarker(null);
            config.setSecure(secure);
            config.setDebugMode(debugMode);
            config.setRetryOnFail(retryOnFail);
            config.setExtraParams(extraParams);
            config.setAutoLogin(autoLogin);
            config.setLocale(locale);

            config.setReportEnabled(reportEnabled);
            config.setCrashReport(crashReport);
            config.setAnalytics(analytics);

            config.checkDidListener(null);
            config.checkDidCallback(null);
            config.checkSigninCallback(null);

            config.setActivityClass(activityClass);
            // Copies the Builder's channel, which is null because nothing on the Builder assigns
            // it.
            config.setChannel(channel);
            config.setTestMode(testMode);
            config.setAppContext(appContext);
            config.setSandbox(sandbox);

            // Stores the listener reference as given; the error-handler check after it passes null
            // and stores nothing.
            config.setErrorListener(errorListener);
            config.checkErrorHandler(null);

            return config;
        }
    }

    /**
     * Private, so the only way to get an instance is Builder.build, which always validates first.
     */
    private AppConfig() {
    }

    // 以下check方法不保存传入值，只原样返回
    private ConfigGroup checkConfigGroup(ConfigGroup configGroup) {
        return configGroup;
    }

    private ConfigMarker checkConfigMarker(ConfigMarker configMarker) {
        return configMarker;
    }

    private DidResultHandler<?> checkDidCallback(DidResultHandler<?> didCallback) {
        return didCallback;
    }

    private DidCallback<?> checkDidListener(DidCallback<?> didListener) {
        return didListener;
    }

    private ErrorHandler checkErrorHandler(ErrorHandler errorHandler) {
        return errorHandler;
    }

    private SigninCallback<?> checkSigninCallback(SigninCallback<?> signinCallback) {
        return signinCallback;
    }

    /**
     * Each of these setters writes its field and returns the value it got; build ignores the
     * return value.
     */
    private boolean setVerbose(boolean verbose) {
        this.verbose = verbose;
        return verbose;
    }

    private boolean setNetworkCheck(boolean networkCheck) {
        this.networkCheck = networkCheck;
        return networkCheck;
    }

    private String setApiHost(String apiHost) {
        this.apiHost = apiHost;
        return apiHost;
    }

    private String setDidPath(String didPath) {
        this.didPath = didPath;
        return didPath;
    }

    private String setInstallPath(String installPath) {
        this.installPath = installPath;
        return installPath;
    }

    private String setSigninPath(String signinPath) {
        this.signinPath = signinPath;
        return signinPath;
    }

    private boolean setSecure(boolean secure) {
        this.secure = secure;
        return secure;
    }

    private boolean setDebugMode(boolean debug) {
        this.debugMode = debug;
        return debug;
    }

    private boolean setRetryOnFail(boolean retry) {
        this.retryOnFail = retry;
        return retry;
    }

    private String setExtraParams(String extraParams) {
        this.extraParams = extraParams;
        return extraParams;
    }

    private boolean setAutoLogin(boolean autoLogin) {
        this.autoLogin = autoLogin;
        return autoLogin;
    }

    private String setLocale(String locale) {
        this.locale = locale;
        return locale;
    }

    private boolean setReportEnabled(boolean reportEnabled) {
        this.reportEnabled = reportEnabled;
        return reportEnabled;
    }

    private boolean setCrashReport(boolean crashReport) {
        this.crashReport = crashReport;
        return crashReport;
    }

    private boolean setAnalytics(boolean analytics) {
        this.analytics = analytics;
        return analytics;
    }

    private Class<? extends Activity> setActivityClass(Class<? extends Activity> activityClass) {
        this.activityClass = activityClass;
        return activityClass;
    }

    private String setChannel(String channel) {
        this.channel = channel;
        return channel;
    }

    private boolean setTestMode(boolean testMode) {
        this.testMode = testMode;
        return testMode;
    }

    private Context setAppContext(Context appContext) {
        this.appContext = appContext;
        return appContext;
    }

    private boolean setSandbox(boolean sandbox) {
        this.sandbox = sandbox;
        return sandbox;
    }

    private ResultListener setErrorListener(ResultListener errorListener) {
        this.errorListener = errorListener;
        return errorListener;
    }

}
