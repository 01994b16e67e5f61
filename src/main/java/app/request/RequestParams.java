/*
 * Gathers the device and activation fields that the DID, install and signin requests send.
 * buildCommonParams fills a new HashMap from ActivationData, the device helpers and the screen,
 * CPU and memory readers. Each per-type builder starts from that map and passes it through
 * applyCustomParams, which leaves it unchanged, so all three maps carry the same keys. Every call
 * returns a new map, so RequestFactory can add caller parameters to it without touching another
 * request's map.
 */
package app.request;

import app.activation.ActivationData;
import app.base.BaseRequest;
import app.device.AdIdParams;
import app.device.ContextProvider;
import app.device.CountryUtils;
import app.device.SystemInfo;
import app.sdk.SdkEnvironment;
import app.util.DeviceUtil;
import app.util.ScreenUtil;

import java.util.HashMap;
import java.util.Map;

public class RequestParams {
    public static Map<String, String> buildCommonParams() {
        Map<String, String> params = new HashMap();

        // Because of the order of the && test, the SDK config is read only when these defaults
        // exist and are not empty.
        Map<String, String> defaultParams = BaseRequest.getDefaultParams();
        // Country fields are added only in sandbox mode, and only when non-empty default params
        // exist. Both fields take the country code from ActivationData. "country" is added only
        // if the defaults already contain that key.
        if (defaultParams != null && !defaultParams.isEmpty()
                && SdkEnvironment.getInstance().getConfig().isSandbox()) {
            params.put("cou", ActivationData.getInstance().getCountryCode());
            if (defaultParams.containsKey("country")) {
                params.put("country", ActivationData.getInstance().getCountryCode());
            }
        }

        // One "di" value built by AdIdParams from both the Android ID and the advertising ID.
        putParam(params, "di", AdIdParams.buildAdIdQuery(ActivationData.getInstance().getAndroidId(),
                ActivationData.getInstance().getGaid()));

        putParam(params, "sw", getScreenWidth());

        putParam(params, "sh", getScreenHeight());

        putParam(params, "cpu", getCpuInfo());

        putParam(params, "cpuf", getCpuFrequency());

        putParam(params, "ram", getRamSize());

        putParam(params, "brd", getBrand());

        putParam(params, "mod", getModel());

        putParam(params, "pkg", getPackageName());

        putParam(params, "lastver", ActivationData.getInstance().getLastVersion());

        // The stored first-start time is written as decimal text, and the same is done for
        // "insttime" below.
        putParam(params, "fstopen", String.valueOf(ActivationData.getInstance().getFirstStartTime()));

        putParam(params, "instinfo", ActivationData.getInstance().getInstallInfo());

        putParam(params, "sub", ActivationData.getInstance().getSubChannel());

        putParam(params, "insttime", String.valueOf(ActivationData.getInstance().getInstallTime()));

        // The numeric "who" value is turned to text by ActivationData.intToString, not by
        // String.valueOf.
        putParam(params, "who", ActivationData.intToString(ActivationData.getInstance().getWho()));

        // Uses the shared context from ContextProvider, as the screen and package helpers do.
        putParam(params, "sim_country", CountryUtils.getSimCountry(ContextProvider.getContext()));

        return params;
    }

    /**
     * There is no null check: HashMap accepts null values, so a helper that returns null leaves a
     * key with a null value instead of dropping the key.
     */
    public static void putParam(Map<String, String> map, String key, String value) {
        map.put(key, value);
    }

    public static String getScreenWidth() {
        return String.valueOf(ScreenUtil.getScreenWidth(ContextProvider.getContext()));
    }

    public static String getScreenHeight() {
        return String.valueOf(ScreenUtil.getScreenHeight(ContextProvider.getContext()));
    }

    public static String getCpuInfo() {
        return SystemInfo.readCpuInfoField();
    }

    public static String getCpuFrequency() {
        // The maximum frequency from SystemInfo is divided by 1000 before it becomes text.
        return String.valueOf(SystemInfo.readMaxCpuFreq() / 1000);
    }

    public static String getRamSize() {
        return SystemInfo.readTotalMemoryMb();
    }

    public static String getBrand() {
        return DeviceUtil.getBrand();
    }

    public static String getModel() {
        return DeviceUtil.getModel();
    }

    public static String getPackageName() {
        return DeviceUtil.getPackageName(ContextProvider.getContext());
    }

    // 只读取配置组，参数本身不做改动
    public static void applyCustomParams(Map<String, String> params, int type) {
        SdkEnvironment.getInstance().getConfig().getConfigGroup();
    }

    /**
     * Starts from a new common map on each call, so parameters added for one DID request never
     * carry into the next.
     */
    public static Map<String, String> buildDidParams() {
        Map<String, String> params = buildCommonParams();
        applyCustomParams(params, RequestFactory.TYPE_DID);
        return params;
    }

    public static Map<String, String> buildInstallParams() {
        Map<String, String> params = buildCommonParams();
        applyCustomParams(params, RequestFactory.TYPE_INSTALL);
        return params;
    }

    public static Map<String, String> buildSigninParams() {
        Map<String, String> params = buildCommonParams();
        applyCustomParams(params, RequestFactory.TYPE_SIGNIN);
        return params;
    }
}
