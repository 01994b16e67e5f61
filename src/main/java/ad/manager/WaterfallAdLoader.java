/*
 * Loads ads for one placement by trying its units in waterfall order until one fills, then caches
 * the returned instances. loadAd opens a load with a new requestId and calls loadNext. canLoad
 * checks the current unit and builds its adapter, and requestAd arms a 10 s timeout and asks that
 * adapter for ads. Errors and timeouts go through onLoadError, which advances currentIndex and
 * loops back to loadNext, while failLoad ends the load and resets the walk. The fields loading,
 * currentIndex, timeoutToken and pendingAction tie these steps together; the timeout runs on the
 * main looper, and the adapter callbacks change the same fields.
 */
package ad.manager;

import util.KeyValuePair;

import ad.api.AdData;
import ad.api.PlacementAdLoader;

import ad.request.EventTracker;
import ad.request.Logger;
import ad.request.RequestHelper;

import ad.config.RequestConfig;

import config.AdConfig;
import ad.config.AdInfo;
import ad.config.Placement;

import loader.AdLoadRequest;

import ad.source.AdSource;

import json.JsonUtil;

import app.locator.EditorLocator;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

public class WaterfallAdLoader implements PlacementAdLoader {

  private static final String TAG = "AdLoader";

  /**
   * Each instance is paired with SystemClock.elapsedRealtime at insertion; takeAd reads index 0,
   * and dropExpired relies on that end being the oldest.
   */
  public final List<KeyValuePair<ad.adapter.AdInstance, Long>> adCache = new LinkedList();


  public final Context context;
  /**
   * Replaced by resetPlacement; the adapter callbacks read this field when they fire, so an event
   * after a swap carries the new placement's id.
   */
  public Placement placement;
  public final AdSource adapterFactory;
  /**
   * Sent as the "ver" value of every event and replaced by resetPlacement's second argument, which
   * PlacementAdLoader documents as the config version.
   */
  public String placementId;

  public String requestId;
  /**
   * True only while an adapter request is outstanding; it is false during canLoad and the skip
   * paths, and loadAd and canLoad refuse to start while it is set.
   */
  public volatile boolean loading = false;

  /**
   * Wall-clock ms of the latest adapter request; it starts at 0 and is never reset, so only a
   * loader that has never made a request skips the per-request failure event.
   */
  public long lastRequestTime;

  public PlacementAdLoader.ImpressionListener impressionListener;
  public PlacementAdLoader.AdEventListener listener;
  /**
   * Wall-clock ms when loadAd started, used for the duration of the whole load.
   */
  public long loadStartTime;
  public String timeoutToken;
  /**
   * At most one deferred placement swap set by resetPlacement; it runs after the listener hears of
   * success or failure.
   */
  public Runnable pendingAction = null;

  public loader.AdAdapter adapter;


  //记录加载次数，用于重新加载
  public int currentIndex = 0;

  /**
   * Main-looper handler used only to post request timeouts.
   */
  public Handler handler = new Handler(Looper.getMainLooper());

  /**
   * The AdData of the last accepted loadAd, passed to every request of that load and checked for
   * special_one_platform.
   */
  public AdData extras;


  public WaterfallAdLoader(@NonNull Context context, @NonNull Placement placement, @NonNull AdSource adapterFactory, @NonNull String placementId) {
    this.context = context;
    this.placement = placement;
    this.adapterFactory = adapterFactory;
    this.placementId = placementId;
  }


  /**
   * Returns true when requestAd may go ahead; on false it has already reported why or moved on to
   * another unit.
   */
  public final boolean canLoad() {
    // A missing format is reported straight to the listener with code 5, not through failLoad, so
    // currentIndex, loadStartTime and any pending swap stay as they were.
    if (TextUtils.isEmpty(placement.getFormat())) {
      if (listener != null) {
        listener.onError(5, "format is null");
      }
      return false;
    }
    //判断一下adRequest和adUnitId当前是否有效
    AdInfo adInfo = getCurrentAdRequest();
    if (adInfo == null || TextUtils.isEmpty(adInfo.getUnitId())) {
      failLoad(6, "adRequest or adUnitId is null");
      return false;
    }
    // The adapter is rebuilt for the current AdInfo on every check, and requestAd uses it.
    adapter = adapterFactory.createAdapter(adInfo.getAdapterName(), resolveAdUnitId(adInfo, placement));
    if (adapter == null) {
      EventTracker.reportPlacementFail(placement, adInfo.getUnitId(), 7, "adAdapter is null", placementId, requestId, loadStartTime);
      // A missing adapter skips to the next AdInfo through loadNext, which calls back into
      // canLoad. The recursion stops once getCurrentAdRequest returns null.
      currentIndex++;
      loadNext();
      return false;
    }

    // A busy loader returns false without reporting, so the calling loadNext does nothing.
    if (loading) {
      Logger.error(TAG, "checkLoadAd->isLoadingAd:" + loading);
    }
    return !loading;
  }

  public final AdInfo getCurrentAdRequest() {
    if (placement == null || placement.getAdInfos().size() <= currentIndex) {
      return null;
    }
    // When "special_one_platform" is set, the first AdInfo whose adapter name matches is used
    // regardless of currentIndex, or null if none matches. The size check above still applies
    // first, so advancing past the end still ends the load.
    if (extras != null && extras.getExtras() != null && extras.getExtras().get("special_one_platform") != null) {
      // With this option set, failures still advance currentIndex, so the matched unit is tried
      // once per AdInfo in the list: with three units it is tried up to three times before
      // failLoad.
      String platform = (String) extras.getExtras().get("special_one_platform");
      for (AdInfo adInfo : placement.getAdInfos()) {
        if (adInfo.getAdapterName().equals(platform)) {
          return adInfo;
        }
      }
      return null;
    }
    try {
      return placement.getAdInfos().get(currentIndex);
    } catch (Exception e) {
      Logger.error(TAG, "getAdRequest error:" + e + ",thread:" + Thread.currentThread().getName());
      return null;
    }
  }

  public final AdConfig parseExtra(String json) {
    // Empty text or any parse exception yields null, so malformed extras fall back the same way as
    // missing ones.
    if (TextUtils.isEmpty(json)) {
      return null;
    }
    try {
      return JsonUtil.parse(json, AdConfig.class);
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    }
  }

  /**
   * Uses the adUnitId from the AdInfo's JSON extras, and falls back to the placement format when
   * the extras are empty, unparsable or lack it.
   */
  public final String resolveAdUnitId(AdInfo adInfo, Placement placement) {
    AdConfig config = parseExtra(adInfo.getExtras());
    if (config == null || TextUtils.isEmpty(config.getAdUnitId())) {
      return placement.getFormat();
    }
    return config.getAdUnitId();
  }

  /**
   * Every synchronous failure (skip, missing adapter, exception) re-enters here from inside
   * requestAd or canLoad, so a run of such units is walked in one call stack, one nested call per
   * unit.
   */
  public final void loadNext() {
    if (!canLoad()) {
      return;
    }
    requestAd();
  }


  /**
   * 处理请求失败回调
   */
  public final void onLoadError(int errorCode, String errorMsg, @NonNull AdInfo adInfo) {
    if (lastRequestTime > 0) {
      EventTracker.reportAdFail(placement, adInfo.getUnitId(), errorCode, errorMsg,
          placementId, requestId, lastRequestTime, adInfo);
    }
    RequestHelper.recordRequest(adInfo, false, errorCode);
    loading = false;
    // Example: with three units, a failure at index 2 moves currentIndex to 3, getCurrentAdRequest
    // returns null, and failLoad(3) resets the index to 0.
    currentIndex++;
    Logger.info(TAG, "onLoadError->errorCode:" + errorCode + ";errorMsg:" + errorMsg + ";currentIndex:" + currentIndex);
    // The next AdInfo is tried only if one exists. Otherwise the whole load fails and the
    // waterfall resets.
    if (getCurrentAdRequest() == null) {
      failLoad(3, "no ad filled");
      return;
    }
    Logger.info(TAG, "onLoadError->loadAd again");
    loadNext();
  }


  /**
   * 回调加载失败，也会重置currentIndex
   */
  public final void failLoad(int errorType, String errorMsg) {
    // currentIndex is reset and the placement failure is reported once per load, because
    // loadStartTime is cleared afterwards.
    currentIndex = 0;
    // Clearing the token disarms the pending timeout and makes late adapter callbacks of this load
    // do nothing.
    timeoutToken = null;
    if (loadStartTime > 0) {
      EventTracker.reportPlacementFail(placement, "", errorType, errorMsg, placementId, requestId, loadStartTime);
      loadStartTime = 0;
    }

    // The listener hears the error before the deferred swap runs, so it still sees the old
    // placement and placementId.
    if (listener != null) {
      listener.onError(errorType, errorMsg);
    }
    // A placement change deferred by resetPlacement is applied after the load ends, whether it
    // failed or succeeded.
    if (pendingAction != null) {
      pendingAction.run();
      pendingAction = null;
    }
  }

  public final void requestAd() {
    AdInfo adInfo = getCurrentAdRequest();
    if (adInfo == null || TextUtils.isEmpty(adInfo.getUnitId())) {
      failLoad(6, "adRequest or adUnitId is null");
      return;
    }
    Logger.info(TAG, "requestAd->adUnitId:" + adInfo.getUnitId() + ";currentIndex:" + currentIndex);
    // An AdInfo skipped for too many no-fills is reported with code 9 and the next one is tried
    // without posting a timeout.
    if (RequestHelper.isRequestSkipped(adInfo)) {
      Logger.info(TAG, "skip by too many no fill");
      EventTracker.reportAdFail(placement, adInfo.getUnitId(), 9,
          "skip by too many no fill", placementId, requestId, System.currentTimeMillis(), adInfo);
      loading = false;
      currentIndex++;
      loadNext();
      return;
    }
    // Each request gets a fresh token. The timeout task and the adapter's callbacks act only while
    // the token still matches, and success or failLoad clears it, so a late callback from an
    // earlier attempt cannot advance currentIndex a second time.
    String token = UUID.randomUUID().toString();
    timeoutToken = token;//更新token
    // a request still pending after 10 seconds counts as a timeout
    handler.postDelayed(() -> {
      // The timeout runs on the main looper 10000 ms after the request is posted. It does nothing
      // if this attempt already ended or a newer attempt has replaced the token.
      if (token.equals(timeoutToken)) {
        onLoadError(15, "time out", adInfo);
      }
    }, 10000L);
    try {
      AdLoadRequest.Builder request = new AdLoadRequest.Builder()
          .setAdType(adInfo.getAdType())
          .setUnitId(adInfo.getUnitId())
          .setExtras(adInfo.getExtras())
          .setPlacementId(placementId)
          .setAdData(extras)
          .setRequestId(requestId)
          .setPlacementName(placement.getPlacementId());

      if (adapter != null) {
        // loading goes true before adapter.loadAd, so a loadAd call made while the request is out
        // is ignored.
        loading = true;
        EventTracker.reportRequest(placement, placementId, requestId, adInfo.getUnitId(), adInfo);
        // Wall-clock start of this request, used for the per-request duration.
        lastRequestTime = System.currentTimeMillis();

        adapter.loadAd(context, request.build(), new loader.AdAdapter.AdLoadListener() {
          @Override
          public void onError(int code, String message) {
            if (token.equals(timeoutToken)) {
              onLoadError(code, message, adInfo);
            }
          }

          @Override
          public void onLoaded(List<ad.adapter.AdInstance> adInstances) {
            if (!token.equals(timeoutToken)) {
              return;
            }
            // A null or empty list is routed through onError with code 10, so it is also ignored
            // once the token no longer matches.
            if (adInstances == null || adInstances.isEmpty()) {
              onError(10, "response error");
              return;
            }
            if (lastRequestTime > 0) {
              EventTracker.reportLoadSuccess(placement,
                  adInfo.getUnitId(), placementId, requestId, loadStartTime, adInstances);
              EventTracker.reportRequestSuccess(placement, adInfo.getUnitId(),
                  placementId, requestId, lastRequestTime, adInstances, adInfo);
            }
            RequestHelper.recordRequest(adInfo, true);
            loading = false;
            Logger.info(TAG, "onLoadSuccess->adObjectList:" + adInstances.toString() + ";size:" + adInstances.size() + ";firstObject:" + adInstances.get(0).getLabel());

            // Instances are appended with their elapsedRealtime insertion time, so the list stays
            // ordered oldest first.
            for (ad.adapter.AdInstance i : adInstances) {
              adCache.add(new KeyValuePair<>(i, SystemClock.elapsedRealtime()));
            }
            // On success the waterfall restarts at the first AdInfo for the next load.
            timeoutToken = null;
            currentIndex = 0;
            if (listener != null) {
              // Success runs the listener before the deferred swap, the same order as failLoad.
              listener.onLoaded();
            }
            if (pendingAction != null) {
              pendingAction.run();
              pendingAction = null;
            }
          }

          // Show, impression, close and click are not checked against the token: they belong to
          // instances already cached, and each reports the adInfo captured for the request that
          // loaded it.
          @Override
          public void onShow(ad.adapter.AdInstance adInstance, boolean shouldRefresh) {
            if (adInstance == null) {
              return;
            }
            EventTracker.reportShow(adInstance, placement.getPlacementId(), adInfo, placementId);
            if (listener != null) {
              listener.onShow(adInstance, shouldRefresh);
            }
          }

          @Override
          public void onAdEvent(ad.adapter.AdInstance adInstance) {
            if (adInstance == null) {
              return;
            }
            EventTracker.reportImpression(adInstance, placement.getPlacementId(), adInfo, placementId);
            Logger.info(TAG, "onImpressed");
            if (impressionListener != null) {
              impressionListener.onImpression(adInstance);
            }
          }

          @Override
          public void onClose(ad.adapter.AdInstance adInstance, boolean reward) {
            if (listener != null) {
              listener.onAdClosed(adInstance, reward);
            }
          }

          @Override
          public void onClick(ad.adapter.AdInstance adInstance) {
            if (adInstance == null) {
              return;
            }
            if (listener != null) {
              listener.onClick(adInstance);
            }
            // The listener hears the click before it is tracked.
            EventTracker.reportClick(adInstance, placement.getPlacementId(), adInfo, placementId);
            Logger.info(TAG, "onClicked");
          }
        });
      } else {
        EventTracker.reportPlacementFail(placement, adInfo.getUnitId(), 7, "adapter is null", placementId, requestId, loadStartTime);
        currentIndex++;
        loadNext();
      }

    } catch (Exception ex) {
      EventTracker.reportPlacementFail(placement, adInfo.getUnitId(), 11, "exception:" + ex.getMessage(), placementId, requestId, loadStartTime);
      EditorLocator.getEditor("ad_exception")
          .put("type", "requestAd")
          .put("errmsg", ex.getMessage())
          .report(10);
      loading = false;
      currentIndex++;
      loadNext();
    }
  }

  @Override
  public void removeAds(final PlacementAdLoader.Filter filter) {
    // Removes every cached instance the filter accepts. A null filter leaves the cache unchanged.
    if (filter != null && !adCache.isEmpty()) {
      List<KeyValuePair<ad.adapter.AdInstance, Long>> remove = new ArrayList();
      for (KeyValuePair<ad.adapter.AdInstance, Long> pair : adCache) {
        if (filter.accept(pair.getKey())) {
          remove.add(pair);
        }
      }
      adCache.removeAll(remove);
    }
  }

  /**
   * Drops expired entries, then hands out and removes the oldest cached instance. Returns null
   * when the cache is empty.
   */
  @Override
  public synchronized ad.adapter.AdInstance takeAd() {
    dropExpired("get_ad");
    if (adCache.isEmpty()) {
      return null;
    }
    ad.adapter.AdInstance currentAdObject = adCache.get(0).getKey();
    adCache.remove(0);
    Logger.info(TAG, "getAd->currentAdObject:" + currentAdObject);
    return currentAdObject;
  }

  @Override
  public synchronized void loadAd(@Nullable AdData adData) {
    // Expired entries are dropped even when the call is then ignored because a load is running.
    dropExpired("load_ad");
    Logger.info(TAG, "loadAd->placement id:" + placement.getPlacementId());
    // A call made while a load is running is ignored, including its adData. Otherwise each load
    // gets a new requestId shared by all of its events.
    if (loading) {
      return;
    }
    // A load starts even when ads are cached; callers use needsLoad to decide whether one is due.
    String requestId = UUID.randomUUID().toString();
    this.requestId = requestId;
    this.extras = adData;
    EventTracker.reportLoad(placement, placementId, requestId);
    loadStartTime = System.currentTimeMillis();
    loadNext();
  }

  @Override
  public void resetPlacement(Placement placement, String placementId) {
    if (loading) {
      Logger.info(TAG, "resetPlacementInfo(" + placement.getPlacementId() + ")-> isLoading");
      // Only one deferred change is kept, so a later call made during the same load replaces an
      // earlier one.
      pendingAction = new Runnable() {
        @Override
        public void run() {
          Logger.info(TAG, "resetPlacementInfo(" + placement.getPlacementId() + ")-> old:" + WaterfallAdLoader.this.placementId + ",new:" + placementId);
          WaterfallAdLoader.this.placement = placement;
          WaterfallAdLoader.this.placementId = placementId;
        }
      };
    } else {
      Logger.info(TAG, "resetPlacementInfo(" + placement.getPlacementId() + ")-> old:" + this.placementId + ",new:" + placementId);
      this.placement = placement;
      this.placementId = placementId;
    }
  }

  @Override
  public List<ad.adapter.AdInstance> getCachedAds() {
    List<ad.adapter.AdInstance> adapters = new ArrayList<>();
    for (KeyValuePair<ad.adapter.AdInstance, Long> pair : adCache) {
      adapters.add(pair.getKey());
    }
    return adapters;
  }

  /**
   * Returns true only if at least one expired entry was removed. Returns false when expiry is
   * disabled (zero or less) or the cache is empty.
   */
  @Override
  public boolean dropExpired(@NonNull String tag) {
    if (RequestConfig.getExpireTime() <= 0 || !hasAd()) {
      return false;
    }
    // Entries are appended in time order, so the first is the oldest. If it is under the expiry
    // age, nothing else can be expired. For example, with expiry 3600000 and the first entry
    // stored at 1000, at 3000000 its age of 2999000 means nothing is removed.
    long first = adCache.get(0).getValue();
    long cur = SystemClock.elapsedRealtime();
    if (cur - first < RequestConfig.getExpireTime()) {
      return false;
    }
    boolean removeNeeded = false;
    List<KeyValuePair<ad.adapter.AdInstance, Long>> remove = new ArrayList();
    // Example: expiry 3600000, entries stored at 1000 and 2000000, now 3700000; their ages are
    // 3699000 and 1700000, so only the first is removed and true is returned.
    for (KeyValuePair<ad.adapter.AdInstance, Long> pair : adCache) {
      // The check above uses "<" and this one uses ">", so an entry whose age equals the expiry
      // exactly is kept and false is returned.
      if (cur - pair.getValue() > RequestConfig.getExpireTime()) {
        removeNeeded = true;
        remove.add(pair);
      }
    }
    adCache.removeAll(remove);
    if (removeNeeded) {
      // One ad_expire event per call with the caller's tag, however many entries were removed.
      EventTracker.reportFilter(placement.getPlacementId(), tag);
    }
    return removeNeeded;
  }

  /**
   * Returns true when no cached instance remains after expired ones are dropped.
   */
  @Override
  public boolean needsLoad() {
    //做一次过滤，然后判断size
    dropExpired("check_should_load");
    return adCache.isEmpty();
  }

  /**
   * Returns true whenever the cache holds at least one instance.
   */
  @Override
  public synchronized boolean hasAd() {
    return !adCache.isEmpty();
  }

  @Override
  public void setAdEventListener(AdEventListener adEventListener) {
    // Only one listener is held; a later call replaces the earlier one, and null stops these
    // callbacks.
    this.listener = adEventListener;
  }

  @Override
  public void setImpressionListener(final ImpressionListener callback) {
    // Replaces any earlier impression listener.
    this.impressionListener = callback;
  }

  @Override
  public boolean isLoading() {
    return loading;
  }
}
