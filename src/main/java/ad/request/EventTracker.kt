/*
 * Turns mediation callbacks into analytics events. Each report function fixes the event name and
 * an act value, lays its parameters out as name-value pairs in a fixed order, and forwards them
 * through send. sendAd builds the shared layout of the per-ad events, and since turns a start time
 * into a duration. The second-named functions only delegate, so either name emits an identical
 * event. track is the one entry point that lets the caller fill the parameters itself.
 */
package ad.request

import ad.adapter.AdInstance
import ad.config.AdInfo
import ad.config.Placement

/**
 * The mediation layer's events, written through the app's tracker ([analytics.EventTracker]):
 * - `ad_load` act start / suc / fail: one load of a placement (waterfall);
 * - `ad_request` act start / suc / fail: one unit's request inside it (also skip / reset from
 *   [RequestHelper]);
 * - `ad_show`, `ad_impression`, `ad_click`: what happened to a loaded ad;
 * - `ad_expire`: cached ads dropped for age;
 * - `ad_config` act start / restart / loading / suc / fail: the mediation config fetch.
 *
 * Each event of WaterfallAdLoader has a second name that AdLoaderParallel uses.
 */
object EventTracker {

    /**
     * The ver value is whatever the caller passes; WaterfallAdLoader passes its placementId field.
     */
    @JvmStatic
    fun reportLoad(placement: Placement, version: String?, requestId: String?) =
        send("ad_load", "act" to "start", "placement" to placement.placementId, "ver" to version, "request_id" to requestId)

    @JvmStatic
    fun loadStart(placement: Placement, version: String?, requestId: String?) = reportLoad(placement, version, requestId)

    /**
     * network comes from the first loaded ad and is null for a null or empty list; duration counts
     * from the load's start.
     */
    @JvmStatic
    fun reportLoadSuccess(
        placement: Placement, unitId: String?, version: String?, requestId: String?, startTime: Long, ads: List<AdInstance>?,
    ) = send(
        "ad_load", "act" to "suc", "placement" to placement.placementId, "unit" to unitId, "ver" to version,
        "request_id" to requestId, "duration" to since(startTime), "network" to ads?.firstOrNull()?.networkName,
    )

    @JvmStatic
    fun loadSuccess(
        placement: Placement, unitId: String?, version: String?, requestId: String?, startTime: Long, ads: List<AdInstance>?,
    ) = reportLoadSuccess(placement, unitId, version, requestId, startTime, ads)

    /**
     * A start time of 0 or less reports duration 0; WaterfallAdLoader passes an empty unit when
     * the whole load fails.
     */
    @JvmStatic
    fun reportPlacementFail(
        placement: Placement, unitId: String?, code: Int, msg: String?, version: String?, requestId: String?, startTime: Long,
    ) = send(
        "ad_load", "act" to "fail", "placement" to placement.placementId, "unit" to unitId, "code" to code, "msg" to msg,
        "ver" to version, "request_id" to requestId, "duration" to since(startTime),
    )

    @JvmStatic
    fun loadError(
        placement: Placement, unitId: String?, code: Int, msg: String?, version: String?, requestId: String?, startTime: Long,
    ) = reportPlacementFail(placement, unitId, code, msg, version, requestId, startTime)

    /**
     * A null unit reports a null network; the unit id comes from the separate unitId argument.
     */
    @JvmStatic
    fun reportRequest(placement: Placement, version: String?, requestId: String?, unitId: String?, unit: AdInfo?) =
        send(
            "ad_request", "act" to "start", "placement" to placement.placementId, "unit" to unitId,
            "network" to unit?.network, "ver" to version, "request_id" to requestId,
        )

    @JvmStatic
    fun trackStart(placement: Placement, version: String?, requestId: String?, unitId: String?, unit: AdInfo?) =
        reportRequest(placement, version, requestId, unitId, unit)

    /**
     * count is the number of ads returned, 0 for a null list.
     */
    @JvmStatic
    fun reportRequestSuccess(
        placement: Placement, unitId: String?, version: String?, requestId: String?, startTime: Long,
        ads: List<AdInstance>?, unit: AdInfo?,
    ) = send(
        "ad_request", "act" to "suc", "placement" to placement.placementId, "unit" to unitId, "network" to unit?.network,
        "ver" to version, "request_id" to requestId, "duration" to since(startTime), "count" to (ads?.size ?: 0),
    )

    @JvmStatic
    fun trackSuccess(
        placement: Placement, unitId: String?, version: String?, requestId: String?, startTime: Long,
        ads: List<AdInstance>?, unit: AdInfo?,
    ) = reportRequestSuccess(placement, unitId, version, requestId, startTime, ads, unit)

    /**
     * duration runs from the given start, so a caller that passes the current time, as the skip
     * path does, reports about 0.
     */
    @JvmStatic
    fun reportAdFail(
        placement: Placement, unitId: String?, code: Int, msg: String?, version: String?, requestId: String?,
        startTime: Long, unit: AdInfo?,
    ) = send(
        "ad_request", "act" to "fail", "placement" to placement.placementId, "unit" to unitId, "network" to unit?.network,
        "code" to code, "msg" to msg, "ver" to version, "request_id" to requestId, "duration" to since(startTime),
    )

    @JvmStatic
    fun trackError(
        placement: Placement, unitId: String?, code: Int, msg: String?, version: String?, requestId: String?,
        startTime: Long, unit: AdInfo?,
    ) = reportAdFail(placement, unitId, code, msg, version, requestId, startTime, unit)

    /**
     * reportShow, reportImpression and reportClick differ only in the event name they give sendAd.
     */
    @JvmStatic
    fun reportShow(ad: AdInstance, placementId: String?, unit: AdInfo?, version: String?) =
        sendAd("ad_show", ad, placementId, unit, version)

    @JvmStatic
    fun trackShow(ad: AdInstance, placementId: String?, unit: AdInfo?, version: String?) =
        reportShow(ad, placementId, unit, version)

    @JvmStatic
    fun reportImpression(ad: AdInstance, placementId: String?, unit: AdInfo?, version: String?) =
        sendAd("ad_impression", ad, placementId, unit, version)

    @JvmStatic
    fun trackAdEvent(ad: AdInstance, placementId: String?, unit: AdInfo?, version: String?) =
        reportImpression(ad, placementId, unit, version)

    @JvmStatic
    fun reportClick(ad: AdInstance, placementId: String?, unit: AdInfo?, version: String?) =
        sendAd("ad_click", ad, placementId, unit, version)

    @JvmStatic
    fun trackClick(ad: AdInstance, placementId: String?, unit: AdInfo?, version: String?) =
        reportClick(ad, placementId, unit, version)

    /** Cached ads of [placementId] were dropped for age while [from] looked at the cache. */
    @JvmStatic
    fun reportFilter(placementId: String?, from: String?) =
        send("ad_expire", "placement" to placementId, "from" to from)

    @JvmStatic
    fun expire(placementId: String?, from: String?) = reportFilter(placementId, from)

    /** A step of the mediation config fetch: act start, restart, loading, suc or fail. */
    @JvmStatic
    fun report(act: String, version: String?, code: Int) =
        send("ad_config", "act" to act, "ver" to version, "code" to code)

    /** An event whose parameters [fill] puts into the map. */
    fun track(name: String, fill: (MutableMap<String, Any?>) -> Unit) {
        val params = linkedMapOf<String, Any?>()
        fill(params)
        analytics.EventTracker.track(name, *params.toList().toTypedArray())
    }

    /**
     * unit reports the config unit's id, while network and format come from the loaded ad
     * instance.
     */
    private fun sendAd(name: String, ad: AdInstance, placementId: String?, unit: AdInfo?, version: String?) =
        send(
            name, "placement" to placementId, "unit" to unit?.unitId, "network" to ad.networkName,
            "format" to ad.format, "ver" to version,
        )

    /**
     * Example: start 1000 and now 4500 give 3500; a start of 0 gives 0 instead of the whole clock
     * value.
     */
    private fun since(startTime: Long): Long = if (startTime > 0) System.currentTimeMillis() - startTime else 0

    /**
     * Pairs, null values included, are handed to analytics.EventTracker.track in the order given.
     */
    private fun send(name: String, vararg params: Pair<String, Any?>) {
        analytics.EventTracker.track(name, *params)
    }
}
