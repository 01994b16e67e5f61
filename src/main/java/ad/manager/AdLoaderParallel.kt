/*
 * Loads ads for one placement by running several ad-unit requests at once and caching each result
 * under its position in adRequests, where a lower position means higher priority. loadAd starts
 * parallelCount coroutine tasks on the IO dispatcher, and each asks an adapter from
 * adAdapterFactory to load the ad unit at one position. A failed task moves on to the next
 * unclaimed position through taskCount. A success ends the round at once when no higher-priority
 * request is still running, otherwise after adPlacement.timeout, and finishLoad reports only the
 * round's first outcome. takeAd hands out the highest-priority cached ad, and the cache, in-flight
 * set and finished flag are guarded by the instance lock.
 */
package ad.manager

import ad.source.AdSource
import loader.AdAdapter
import loader.AdLoadRequest
import ad.api.AdData
import ad.api.PlacementAdLoader
import ad.config.RequestConfig
import ad.adapter.AdInstance
import ad.config.Placement
import ad.config.AdInfo
import ad.request.EventTracker
import ad.request.Logger
import ad.request.RequestHelper
import android.os.SystemClock
import android.util.SparseArray
import android.util.SparseBooleanArray
import androidx.core.util.keyIterator
import app.AppContext
import java.util.UUID
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import kotlin.coroutines.resume
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

internal class AdLoaderParallel(
    private var adPlacement: Placement,
    private val adAdapterFactory: AdSource,
    private var configVer: String
) : PlacementAdLoader {
    private var adData: AdData? = null
    private val logTag: String = "AdLoaderParallel"
    private var listener: PlacementAdLoader.AdEventListener? = null
    private var impressionListener: PlacementAdLoader.ImpressionListener? = null
    /**
     * Key is the position in adPlacement.adRequests, so a lower key is a higher-priority ad. The
     * value pairs the ad with the elapsedRealtime at which it was cached, which dropExpired
     * compares against RequestConfig.maxAge.
     */
    private val adCache = SparseArray<Pair<AdInstance, Long>>()
    /**
     * Positions whose network request is in flight. An entry is added before the adapter is called
     * and removed in its callback.
     */
    private val requesting = SparseBooleanArray()
    /**
     * After the first batch this holds the next position a failed task may claim. With
     * parallelCount 2 it starts at 2, so the first task to fail claims 2 and the next claims 3.
     */
    private var taskCount = AtomicInteger(0)
    /**
     * Timer that finishes a round after a lower-priority success while higher-priority requests
     * are still running. It is null when no timer is pending.
     */
    private var loadJob: Job? = null
    private var loading: AtomicBoolean = AtomicBoolean(false)
    /**
     * Placement change deferred by resetPlacement while a round is running. finishLoad applies it,
     * so the running round keeps the old placement and version.
     */
    private var pendingAction: Runnable? = null

    private var requestId: String = ""
    private var loadStartTime = 0L
    private var finished: Boolean = false

    // True when no request with a lower index is still running.
    @Synchronized
    private fun isIndexAvailable(index: Int): Boolean {
        // SparseBooleanArray keeps keys sorted, so keyAt(0) is the lowest running position. With
        // requests running at {2, 4}, index 1 gives true and index 3 gives false.
        return if (requesting.size() == 0) true else index < requesting.keyAt(0)
    }

    override fun setAdEventListener(listener: PlacementAdLoader.AdEventListener?) {
        this.listener = listener
    }

    override fun setImpressionListener(listener: PlacementAdLoader.ImpressionListener?) {
        impressionListener = listener
    }

    override fun getCachedAds(): List<AdInstance>? {
        return null
    }

    @Synchronized
    override fun removeAds(filter: PlacementAdLoader.Filter?) {
        // The keys are collected first and removed afterwards, so the cache is not changed while
        // it is being iterated. A null filter removes nothing, because the comparison with true
        // fails.
        if (hasAd()) {
            val removeKeys = mutableListOf<Int>()
            adCache.keyIterator().forEach {
                adCache[it]?.first?.run {
                    if (filter?.accept(this) == true) {
                        removeKeys.add(it)
                    }
                }
            }
            removeKeys.forEach { adCache.remove(it) }
        }
    }

    @Synchronized
    override fun takeAd(): AdInstance? {
        var result: AdInstance? = null
        // Expired ads are dropped first, so a stale ad is never handed out.
        dropExpired("get_ad")
        if (adCache.size() > 0) {
            // Position 0 of the sorted cache is the highest-priority ad. Removing it means each ad
            // is handed out only once.
            val adInfo = adCache.valueAt(0)
            val ad = adInfo.first
            Logger.log(logTag,"getAd -> id: ${adPlacement.id}, type: ${ad.networkName}_${ad.format}, index: ${adCache.keyAt(0)}")
            result = ad
            adCache.removeAt(0)
        }
        return result
    }

    @Synchronized
    override fun loadAd(adData: AdData?) {
        // Expiring first lets an expired ad at position 0 stop blocking canLoad.
        dropExpired("load_ad")
        this.adData = adData
        if (canLoad()) {
            loading.set(true)
            requestId = UUID.randomUUID().toString()
            loadStartTime = System.currentTimeMillis()
            finished = false


            EventTracker.loadStart(adPlacement, configVer, requestId)
            GlobalScope.launch(Dispatchers.IO) {
                val size = adPlacement.parallelCount
                taskCount.set(size)
                val list = ArrayList<Deferred<Unit>>()
                // The first batch covers positions 0 to parallelCount-1. A position beyond
                // adRequests fails in requestAd with code 6, and its task then tries to claim a
                // later position.
                repeat(size) {
                    index -> val newJob = async { loadTask(index, "task${index + 1}") }
                    list.add(newJob)
                }
                list.forEach { it.await() }
            }
        }
    }

    private suspend fun loadTask(index: Int, from: String) {
        var isSuccess: Boolean = requestAd(index, from)
        Logger.log(logTag,"requestAdFinish($from) -> index: $index, isSuccess: $isSuccess")

        if (isSuccess) {
            // Clearing loading stops failing tasks from claiming more positions, because they go
            // on only while loading is true.
            loading.set(false)
            val adRequest = adPlacement.adRequests.getOrNull(index)
            val adId = adRequest?.unitId ?: ""

            // The tasks run on several IO threads, so the check and the timer start are one step.
            synchronized(this) {
                // The finished request has already removed its own position from requesting in the
                // callback. This check therefore only sees other, higher-priority requests.
                if (isIndexAvailable(index)) {
                    // A pending timer is no longer needed, because this result wins the round
                    // right away.
                    loadJob?.cancel()
                    loadJob = null
                    finishLoad(adId = adId)
                } else if (loadJob == null) {
                    // Give the higher priority requests still running some time before finishing.
                    loadJob = GlobalScope.launch(Dispatchers.IO) {
                        delay(adPlacement.timeout)
                        finishLoad(adId = adId)
                        loadJob = null
                    }
                }
            }
        } else if (loading.get()) {
            // The same label is reused, so one task can walk through several positions in turn.
            val nextTaskIndex = taskCount.getAndIncrement()
            if (nextTaskIndex < adPlacement.adRequests.size) {
                loadTask(nextTaskIndex, from)
            } else if (synchronized(this) { requesting.size() == 0 }) {
                loading.set(false)
                finishLoad(3, "no ad filled")
            }
        }
    }


    private suspend fun requestAd(index: Int, from: String): Boolean = suspendCancellableCoroutine { continuation ->
        Logger.log(logTag,"requestAd($from) -> index: $index")

        // An ad already cached at this position counts as a success without a network request.
        if (synchronized(this) { adCache.get(index) != null }) {
            Logger.log(logTag,"requestAd -> had cache")
            continuation.resume(true)
        } else {
            val requestAd = adPlacement.adRequests.getOrNull(index)
            // A missing entry or an empty unit id fails at once with code 6 and is reported with
            // the round's requestId and start time.
            if (requestAd == null || requestAd.unitId.isNullOrEmpty()) {
                Logger.log(logTag,"requestAd -> request error")
                EventTracker.loadError(
                    adPlacement,
                    "",
                    6,
                    "requestAd is null",
                    configVer,
                    requestId,
                    loadStartTime
                )
                continuation.resume(false)
            } else {
                synchronized(this) { requesting.put(index, true) }
                performRequest(index, requestAd) { adapter: AdInstance? ->
                    // elapsedRealtime is used for the expiry check in dropExpired and is not
                    // affected by wall clock changes.
                    synchronized(this) {
                        requesting.delete(index)
                        adapter?.let { adCache.put(index, Pair(adapter, SystemClock.elapsedRealtime())) }
                    }
                    // resume throws if this continuation was already resumed, for example by a
                    // second callback for the same request. The exception is caught and printed.
                    try {
                        continuation.resume(adapter != null)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }

    private fun performRequest(
        index: Int,
        adRequest: AdInfo,
        callback: (AdInstance?) -> Unit
    ) {
        // If no adapter exists for this type and format, the request fails with code 7. The
        // request is never sent and is not recorded in RequestHelper.
        val ad = adAdapterFactory.create(adRequest.type, adPlacement.format)
        if (ad == null) {
            EventTracker.trackError(
                adPlacement,
                adRequest.unitId,
                7,
                "adapter is null",
                configVer,
                requestId,
                System.currentTimeMillis(),
                adRequest
            )
            callback(null)
            return
        }

        // RequestHelper can skip a unit based on its recorded results, and a skipped unit fails
        // with code 9.
        if (RequestHelper.isRequestSkipped(adRequest)) {
            Logger.log(logTag,"skip by too many no fill")
            EventTracker.trackError(
                adPlacement,
                adRequest.unitId,
                9,
                "skip by too many no fill",
                configVer,
                requestId,
                System.currentTimeMillis(),
                adRequest
            )
            callback(null)
            return
        }

        val adRequestInfo = AdLoadRequest.Builder()
            .setType(adRequest.requestType)
            .setUnitId(adRequest.unitId)
            .setFormat(adRequest.format)
            .setConfig(configVer)
            .setAdData(adData)
            .setRequestId(requestId)
            .setPlacementId(adPlacement.id)
        // This local start time measures this single request. The field of the same name measures
        // the whole round.
        val loadStartTime = System.currentTimeMillis()
        EventTracker.trackStart(adPlacement, configVer, requestId, adRequest.unitId, adRequest)
        Logger.log(logTag,
            "actRequestAd -> index: $index, id: ${adPlacement.id}, type: ${adRequest.type}_${adPlacement.format}, adId: ${adRequest.unitId}"
        )
        // This listener serves the whole life of the ad. After loading, its click, show, close and
        // impression events are forwarded to the current listeners.
        ad.load(AppContext.get(), adRequestInfo.build(), object : AdAdapter.AdLoadListener {
            override fun onLoaded(loadAds: List<AdInstance>?) {
                Logger.log(logTag,
                    "onLoadSuccess -> index: $index, id: ${adPlacement.id}, type: ${adRequest.type}_${adPlacement.format}, adId: ${adRequest.unitId}"
                )
                EventTracker.trackSuccess(adPlacement, adRequest.unitId, configVer, requestId, loadStartTime, loadAds, adRequest)
                RequestHelper.recordRequest(adRequest, true)
                // Only the first returned ad is cached. A null or empty list reaches the callback
                // as null and counts as a failed request.
                val loadAd = loadAds?.firstOrNull()
                callback(loadAd)
            }

            override fun onClick(loadAd: AdInstance?) {
                if (loadAd != null) {
                    EventTracker.trackClick(loadAd, adPlacement.id,adRequest, configVer)
                    listener?.onClick(loadAd)
                }
            }

            override fun onError(error: Int, msg: String?) {
                Logger.log(logTag,
                    "onLoadError -> index: $index, id: ${adPlacement.id}, type: ${adRequest.type}_${adPlacement.format}, adId: ${adRequest.unitId}"
                )
                EventTracker.trackError(adPlacement, adRequest.unitId, error, msg ?: "", configVer, requestId, loadStartTime, adRequest)
                RequestHelper.recordRequest(adRequest, false, error)
                callback(null)
            }

            override fun onShow(loadAd: AdInstance?, isOptimized: Boolean) {
                if (loadAd != null) {
                    EventTracker.trackShow(loadAd, adPlacement.id,adRequest, configVer)
                    listener?.onShow(loadAd, isOptimized)
                }
            }

            override fun onClose(loadAd: AdInstance?, reward: Boolean) {
                if (loadAd != null) {
                    listener?.onAdClosed(loadAd, reward)
                }
            }

            override fun onAdEvent(loadAd: AdInstance?) {
                if (loadAd != null) {
                    EventTracker.trackAdEvent(loadAd, adPlacement.id, adRequest, configVer)
                    impressionListener?.onImpression(loadAd)
                }
            }

        })
    }

    private fun canLoad(): Boolean {
        if (adPlacement.format.isNullOrEmpty()) {
            Logger.log(logTag,"cancel load, format is null")
            // finished is cleared so that this error reaches the listener even after an earlier
            // round has finished.
            finished = false
            finishLoad(5, "format is null")
            return false
        }

        // An ad cached at position 0 cannot be beaten by any request, so the listener is told it
        // is loaded and nothing is requested.
        if (adCache.get(0) != null) {
            Logger.log(logTag,"cancel load, had high priority ad")
            listener?.onLoaded()
            return false
        }

        // Stray requests from an earlier round also block a new round until they complete.
        if (loading.get() || requesting.size() > 0) {
            Logger.log(logTag,"cancel load, is loading")
            return false
        }

        return true
    }

    @Synchronized
    override fun hasAd(): Boolean {
        return adCache.size() > 0
    }

    @Synchronized
    override fun dropExpired(from: String): Boolean {
        var isExpired = false
        // A maxAge of zero or below turns expiry off.
        if (RequestConfig.maxAge() > 0 && hasAd()) {
            val currentTime = SystemClock.elapsedRealtime()
            val expiredIndices = mutableListOf<Int>()
            adCache.keyIterator().forEach { key ->
                adCache[key]?.run {
                    if (currentTime - second > RequestConfig.maxAge()) {
                        expiredIndices.add(key)
                    }
                }
            }
            if (expiredIndices.isNotEmpty()) {
                // This is read before removal. The result is true only when the ad takeAd
                // would return is among the expired ones. With cache {1, 3}, expiring 3 gives
                // false and expiring 1 gives true.
                val availableIndex = adCache.keyAt(0)
                val expiredMinIndex = expiredIndices.min()
                expiredIndices.forEach { adCache.remove(it) }
                isExpired = expiredMinIndex <= availableIndex
                if (isExpired) {
                    EventTracker.expire(adPlacement.id, from)
                }
            }
        }
        return isExpired
    }

    @Synchronized
    override fun needsLoad(): Boolean {
        dropExpired("check_should_load")
        // This is true whenever position 0 is empty, even when lower-priority ads are cached.
        return adCache.get(0) == null
    }

    override fun isLoading(): Boolean {
        return loading.get()
    }

    override fun resetPlacement(placement: Placement, version: String) {
        // While loading, only the latest placement is kept, because each call replaces
        // pendingAction.
        if (isLoading()) {
            Logger.log(logTag,"resetPlacementInfo(${this.adPlacement.id})-> isLoading")

            pendingAction = Runnable {
                Logger.log(logTag,"resetPlacementInfo(${this.adPlacement.id})-> old:$configVer,new:$version")
                this.adPlacement = placement
                this.configVer = version
            }
        } else {
            Logger.log(logTag,"resetPlacementInfo(${this.adPlacement.id})-> old:$configVer,new:$version")
            this.adPlacement = placement
            this.configVer = version
        }
    }

    @Synchronized
    private fun finishLoad(error: Int = 0, msg: String? = null, adId: String = "") {
        // finished is reset when a round starts (loadAd) or is refused for an empty format, so
        // only the first outcome of each round reaches the listener and tracker.
        if (finished) return
        finished = true

        if (error == 0) {
            Logger.log(logTag,"loadFinish -> onLoadSuccess")
            listener?.onLoaded()

            EventTracker.loadSuccess(adPlacement, adId, configVer, requestId, loadStartTime, null)
        } else {
            Logger.log(logTag,"loadFinish -> onLoadError, code: $error, msg: $msg")
            this.listener?.onError(error, msg)

            EventTracker.loadError(adPlacement, adId, error, msg ?: "", configVer, requestId, loadStartTime)
        }

        // Inside run the receiver is the Runnable, so run() calls the deferred action and the
        // assignment clears the class field.
        pendingAction?.run {
            run()
            pendingAction = null
        }
    }
}
