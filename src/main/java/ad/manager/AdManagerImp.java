/*
 * Keeps the mediation config that decides which placements exist and how their ads load. setup
 * stores the settings and loads the saved JSON, or the bundled default, from preferences. It then
 * fetches a fresh config once the network is connected; a good response is sorted, saved and
 * pushed to every loader created for a matching placement. mediationConfig, the loading flag and
 * retryCount are shared between these calls and the Retrofit callbacks, and createAd needs setup
 * first and a placement present in the current config.
 */
package ad.manager;

import ad.api.MediationSettings;
import ad.api.ConfigError;
import ad.api.PlacementAdLoader;
import ad.api.MediationAdManager;
import ad.config.MediationConfig;
import ad.config.Placement;
import ad.request.DefaultConfigs;
import ad.request.EventTracker;
import ad.request.Logger;
import ad.settings.AdSettings;
import ad.source.AdSource;

import app.api.CryptoHost;
import app.AppContext;
import app.locator.ServiceLocator;
import app.net.ApiBuilder;
import prefs.Prefs;
import json.JsonUtil;

import cef.bho.ad.mediator.util.NetworkStateHelper;

import com.heflash.library.base.entity.BaseRequestEntity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AdManagerImp implements MediationAdManager {
    private static final String TAG = "AdManagerImp";
    private static final String CONFIG_PROVIDER = "https://api.apk.adserver.example/";
    private static final String CONFIG_PROVIDER_TEST = "https://api.test.adserver.example/";
    private static final String PREFERENCE_NAME = "ad_sp";

    private static final String CONFIG_KEY = "ad_config_key";
    private static final String REQUEST_CONFIG_URL = "api/adserver/mediation/get/";



    /**
     * Preferences file holding the last config JSON under CONFIG_KEY.
     */
    public final SharedPreferences prefs;
    /**
     * Null until a non-empty JSON is parsed or a fetch succeeds; each success replaces it whole.
     */
    public MediationConfig mediationConfig;
    /**
     * Settings from setup; while null, createAd returns null and updateConfig passes true to
     * fetchConfig.
     */
    public MediationSettings config;
    public final int maxRetry = 1;
    /**
     * Set before the request is queued and cleared in both callbacks, so a second fetchConfig
     * during a request only reports code 101 and returns.
     */
    public boolean loading = false;
    /**
     * Counts failed attempts in a row: failures at 0 and 1 schedule a retry, and the third resets
     * it to 0 and stops, so one chain makes at most three requests.
     */
    public int retryCount = 0;

    // 按placement保存已创建的广告
    public final ArrayMap<String, PlacementAdLoader> loadedAds = new ArrayMap<>();

    public AdManagerImp() {
        CryptoHost cryptoHost = ServiceLocator.getService(CryptoHost.class);
        prefs = Prefs.get(cryptoHost.getContext(), PREFERENCE_NAME);
    }

    /**
     * Linear scan returning the first placement whose id equals id; placements with empty ids
     * never match, so an empty or null id yields null.
     */
    public final Placement findPlacement(String id) {
        MediationConfig config = mediationConfig;
        if (null == config || null == config.getPlacements() || config.getPlacements().isEmpty()) {
            return null;
        }

        for (int i = 0; i < config.getPlacements().size(); i++) {
            Placement placement = config.getPlacements().get(i);
            if (null != placement) {
                if (!TextUtils.isEmpty(placement.getPlacementId()) && placement.getPlacementId().equals(id)) {
                    return placement;
                }
            }
        }
        return null;
    }

    public final void loadConfig(Context context) {
        // The bundled default is read on every call, since it is an argument, but used only when
        // nothing is saved; with defaults disabled the fallback is empty and mediationConfig stays
        // as it was.
        String config = prefs.getString(CONFIG_KEY, AdSettings.isDefaultDisabled() ? "" : readDefaultConfig(context));
        if (!TextUtils.isEmpty(config)) {
            mediationConfig = JsonUtil.fromJson(config, MediationConfig.class);
            // Units are sorted on load as well as after a fetch, so loaders see the same order
            // either way.
            sortPlacements(mediationConfig);
        }
    }

    public final void reportFailure(ConfigError error) {
        // Skipped without a config because the event carries its version.
        if (error != null && mediationConfig != null) {
            EventTracker.report("fail", mediationConfig.getVersion(), error.getCode());
        }
    }

    public final void fetchConfig(boolean testIsConnected) {
        Logger.debug("ad-manager", "reqConfig:" + testIsConnected);
        String configUrl;
        // A URL in the settings wins; testIsConnected only picks between the two built-in hosts.
        if (null != config && !TextUtils.isEmpty(config.getUrl())) {
            configUrl = config.getUrl();
        } else if (testIsConnected) {
            configUrl = CONFIG_PROVIDER_TEST + REQUEST_CONFIG_URL;
        } else {
            configUrl = CONFIG_PROVIDER + REQUEST_CONFIG_URL;
        }
        if (mediationConfig != null) {
            // Reported before the loading check, so a call turned away as busy still logs start or
            // restart.
            EventTracker.report(retryCount == 0 ? "start" : "restart", mediationConfig.getVersion(), 0);
        }

        //如果是正在加载，则不加载
        if (loading) {
            if (mediationConfig != null) {
                EventTracker.report("loading", mediationConfig.getVersion(), 101);
            }
            return;
        }

        loading = true;
        Logger.debug("ad-manager", "reqConfig, start load");


        HashMap<String, String> params = new HashMap<>();
        params.put("brd", Build.BRAND);
        ConfigApi api = new ApiBuilder(CONFIG_PROVIDER_TEST).create(ConfigApi.class);
        api.requestConfig(configUrl, params).enqueue(new Callback<BaseRequestEntity<MediationConfig>>() {
            @Override
            public void onFailure(@NonNull Call<BaseRequestEntity<MediationConfig>> call, @NonNull Throwable t) {
                // Cleared first so the delayed retry is not turned away as busy.
                loading = false;
                Logger.error(TAG, "init config failed:" + t.getMessage());

                // 2: 网络请求错误
                reportFailure(new ConfigError(2, "network error"));

                if (retryCount < 2) {
                    retryCount++;
                    //重新加载
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            updateConfig();
                        }
                    }, 1000L);
                } else {
                    retryCount = 0;
                }
            }

            @Override
            public void onResponse(@NonNull Call<BaseRequestEntity<MediationConfig>> call, @NonNull Response<BaseRequestEntity<MediationConfig>> response) {
                loading = false;
                // Reset on any response, even a rejected one, so a bad body ends the retry chain
                // without another request.
                retryCount = 0;

                // A response is accepted only when isSuccessful() holds, the body status is 1 and its data
                // is non-null. Otherwise the current config stays.
                if (response.isSuccessful() && response.body() != null && response.body().getStatus() == 1 && response.body().getData() != null) {
                    MediationConfig config = response.body().getData();
                    // Sorted before saving and before the swap so stored and live configs share
                    // unit order; saveConfig resets loaders with the new config before
                    // mediationConfig points at it.
                    sortPlacements(config);
                    EventTracker.report("suc", config.getVersion(), 0);
                    saveConfig(config);
                    mediationConfig = config;
                    Logger.debug(TAG, "init config success:" + JsonUtil.toJson(mediationConfig));
                } else {
                    Logger.error(TAG, "init config onResponse failed:");
                    // 4: 服务器返回的数据异常
                    reportFailure(new ConfigError(4, "response error"));
                }
            }
        });
    }

    public final String readDefaultConfig(Context context) {
        return DefaultConfigs.read(context, "ad_mediation_default_config");
    }

    /**
     * Persists with apply, then resets each loader from createAd whose placement id appears in the
     * new config; loaders for placements absent from it are not reset.
     */
    public final void saveConfig(MediationConfig config) {
        if (null != config && null != prefs) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(CONFIG_KEY, JsonUtil.toJson(config));
            editor.apply();

            if (loadedAds.isEmpty()) {
                return;
            }

            List<Placement> placements = config.getPlacements();
            if (null == placements) {
                return;
            }
            for (Placement placement : placements) {
                if (null == placement) {
                    continue;
                }
                PlacementAdLoader ad = loadedAds.get(placement.getPlacementId());
                if (ad != null) {
                    Logger.debug("ad-manager", "resetPlacementInfo: " + placement.getPlacementId());
                    ad.resetPlacement(placement, config.getVersion());
                }
            }
        }
    }

    public final void sortPlacements(MediationConfig config) {
        if (null == config || null == config.getPlacements() || config.getPlacements().isEmpty()) {
            return;
        }
        List<Placement> placements = config.getPlacements();
        for (int i = 0; i < placements.size(); i++) {
            Placement placement = placements.get(i);
            if (placement != null) {
                // Sorts each placement's units in place by natural order; a null unit list makes
                // Collections.sort throw.
                Collections.sort(placement.getUnits());
            }
        }
    }

    public void updateConfig() {
        Logger.debug("ad-manager", "update-config");
        // The fetch runs inside the Runnable handed to NetworkStateHelper.onConnected rather than
        // at once.
        NetworkStateHelper.onConnected(AppContext.getContext(), new Runnable() {
            @Override
            public void run() {
                Logger.debug("ad-manager", "onNetworkConnected");
                // 无配置或激活状态时使用测试地址
                boolean testIsConnected = config == null || config.isActive();
                fetchConfig(testIsConnected);
            }
        });
    }

    @Override
    public void setup(MediationSettings config) {
        // Settings are stored first so fetchConfig can read their URL, and the saved config loads
        // synchronously so placements resolve before any fetch ends.
        this.config = config;
        AdSettings.setConfig(config);

        loadConfig(ServiceLocator.getService(CryptoHost.class).getContext());
        updateConfig();
    }


    @Override
    public boolean hasPlacement(String placementId) {
        if (TextUtils.isEmpty(placementId)) {
            return false;
        }

        // Loads the saved or default config lazily when setup has not run yet or found nothing.
        if (mediationConfig == null) {
            loadConfig(AppContext.getContext());
        }

        Placement placement = findPlacement(placementId);
        return placement != null;
    }

    @Override
    public synchronized PlacementAdLoader createAd(Context context, String placement) {
        if (context == null || TextUtils.isEmpty(placement) || null == config) {
            return null;
        }

        Placement placementInfo = findPlacement(placement);
        if (placementInfo == null) {
            return null;
        }
        AdSource source = config.getSource();
        String version = mediationConfig.getVersion();

        PlacementAdLoader loader;
        // More than one ad per placement gives a parallel loader on the shared Placement;
        // otherwise the waterfall loader gets a clone.
        if (placementInfo.getCount() > 1) {
            loader = new AdLoaderParallel(placementInfo, source, version);
        } else {
            loader = new WaterfallAdLoader(context, placementInfo.clone(), source, version);
        }

        // Replaces any earlier loader for this id, so only the newest one is reset when a later
        // config is saved.
        loadedAds.put(placement, loader); // 关联placement和Ad
        return loader;
    }
}
