package cef.bhl.ad.publish

import action.PermissionDialogWatcher
import action.ExpiredAdCleaner
import ad.api.MediationSettings
import ad.api.MediationAdManager
import cef.bhl.screenwakeupobserver.SystemEventObserver
import config.AdInitConfig
import factory.AdapterFactory
import app.locator.ServiceLocator.getService
import ad.request.Logger
import notifier.AdInitNotifier
import prefs.Prefs
import app.api.ConfigFactory
import analytics.EventRecord
import analytics.EventTracker
import ad.api.PlacementAdLoader
import ads.ShowableAd
import adlistener.ActionHandler
import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.navigation.NavHostController
import cef.bhl.ad.OpenAdBgActivity
import cef.bhl.ad.event.ADPageEventManager
import cef.bhl.screenwakeupobserver.SystemEvent
import interstitial.InterstitialHelper
import kotlinx.coroutines.suspendCancellableCoroutine
import nativead.PreloadedAd
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.lang.ref.WeakReference
import java.net.UnknownHostException
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.resume

/**
 * 广告管理者
 */
object AdManager {

    //app是否处于后台状态，默认是后台
    private var isAppBackground = true

    //初始化是否完成
    private var isInitFinish = false

    private var mediationAdManager: MediationAdManager? = null

    /** Layout shown briefly before an interstitial; 0 for none. */
    var adBreakLayoutId = 0
        private set

    /** Background layout of the app-back ad screen; 0 for the bundled one. */
    var openAdLayoutId = 0
        private set

    //当前前台栈顶activity
    private var topActivity: WeakReference<Activity>? = null

    //最后一次前台对应的activity记录
    private var lastResumeActivity: WeakReference<Activity>? = null


    //app是否暂停，默认应该是后台，没启动
    private var isPauseApp = true

    //是否能弹appBack广告
    private var isEnableAppBack = true

    private var onResumeApp: (() -> Unit)? = null

    //是否展示了弹窗广告
    private val isShowAdBreak = AtomicBoolean(false)

    //是否展示了openAd
    private val isShowOpenAd = AtomicBoolean(false)

    private var mainActivity: WeakReference<Activity>? = null

    private var mainActivityPausedJob: Job? = null

    private val deferred = CompletableDeferred<Unit>()

    /** Placement of the open ad shown at start and, by default, on return to the app. */
    const val OPEN_AD_PLACEMENT = "open_ad"

    private lateinit var appContext: Context
    private val mainHandler = Handler(Looper.getMainLooper())

    // one mediation loader per placement id, created on first use
    private val ads = mutableMapOf<String, PlacementAdLoader>()

    // who waits for the running load of a placement
    private val loadCallbacks = mutableMapOf<String, MutableList<(Boolean) -> Unit>>()

    // close callbacks of shown full-screen ads, by the ad's unique id
    private val closeCallbacks = mutableMapOf<String, () -> Unit>()

    // loads asked for before the networks finished starting
    private val pendingLoads = mutableListOf<() -> Unit>()

    // the start's open ad shows only while the pre-loading page allows it
    private var isOpenAdPaused = true

    private var wasForeground = false
    private var skipAppBackOnce = false
    private var backAppPlacement: String? = null


    fun initAd(application: Application, config: AdInitConfig<*>) {
        // A second call throws to its caller.
        if (::appContext.isInitialized) {
            throw IllegalAccessException("AdManager has been initialized!!!")
        }
        appContext = application
        MainScope().launch {
            val startInitTime = System.currentTimeMillis()
            EventTracker.trackEvent(EventRecord.AdInit, "act" to "start")

            // This passes the reference held right now, so later changes to lastResumeActivity
            // don't reach the factory.
            val adFactory = AdapterFactory(
                application,
                config.active(),
                lastResumeActivity,
                config.extras(),
                {
                    Logger.i("AdManager", "adFactory init finish time = ${(System.currentTimeMillis() - startInitTime)}")
                    isInitFinish = true
                    // Anything waiting on deferred resumes here, and any later completion is
                    // ignored.
                    deferred.complete(Unit)
                    initFinish()
                    AdInitNotifier.notifyInitFinish()
                    EventTracker.trackEvent(EventRecord.AdInit, "act" to "initFinish", "result" to "${(System.currentTimeMillis() - startInitTime)}")
                }
            )

            val cacheControlConfig = getService(ConfigFactory::class.java).create("ad_cache_control", "ad_cache_control_value")
            // The value is in minutes and becomes seconds below, so the default of 60 gives 3600.
            // Turning the switch off sends 0.
            val interval = cacheControlConfig.getInt("int_timeout_min",  60)
            val switchToCache = cacheControlConfig.getBoolean("switch",  true)
            val adConfig = MediationSettings.Builder().setSource(adFactory).setActive(config.active())
                .setUrl(config.url())
                .setCount(if(switchToCache) interval * 60  else 0) //单位转为S
                .setPreload(false)
                .build()
            mediationAdManager = getService(MediationAdManager::class.java)
            mediationAdManager!!.setup(adConfig)

            adBreakLayoutId = config.adBreakLayoutId()
            openAdLayoutId = config.openAdLayoutId()

            PermissionDialogWatcher.attach(application)
            PermissionDialogWatcher.setCallback {
                unEnableAppBackAdOnce()
            }

            ExpiredAdCleaner.start()
            // This runs last, after mediationAdManager is set up and both layout ids are stored.
            adFactory.initialize()
        }

        MainScope().launch {
            // MainScope is not kept, so this collection runs for the life of the process.
            SystemEventObserver.eventFlow().collect { event ->
                onAppEventAction(event)
            }
        }

        //注册应用前后台监听
        application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                topActivity = WeakReference(activity)
            }

            override fun onActivityStarted(activity: Activity) {

            }

            override fun onActivityResumed(activity: Activity) {
                topActivity = WeakReference(activity)
                lastResumeActivity = WeakReference(activity)
                // This is an exact class match, so subclasses of the main activity don't count.
                if (activity.javaClass == config.mainActivityClass()) {
                    mainActivityPausedJob?.cancel()
                    mainActivityPausedJob = null
                    setAppBackground(false)
                }
            }

            override fun onActivityPaused(activity: Activity) {
                if (activity.javaClass == config.mainActivityClass()) {
                    // The app counts as background only after 60 s (60 * 1000 ms) paused. A resume
                    // within that time cancels this job.
                    mainActivityPausedJob = MainScope().launch {
                        delay(60 * 1000)
                        setAppBackground(true)
                    }
                }
            }

            override fun onActivityStopped(activity: Activity) {

            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

            }

            override fun onActivityDestroyed(activity: Activity) {
                // Destroying the main activity marks background at once, without the delay.
                if (activity.javaClass == config.mainActivityClass()) {
                    setAppBackground(true)
                }
            }
        })

        // The IP check runs once, with the first initAd call.
        checkIp()
    }

    private fun checkIp() {
        // 在IO线程解析各域名，并上报解析结果
        GlobalScope.launch(Dispatchers.IO) {
            // The stored list falls back to a single host. A null list skips the whole check.
            val ipSp = Prefs.of("app_ad_control", "ip_check")
            val ipListTypeToken = object : TypeToken<List<String>>() {}
            val defaultList = listOf("googleads.g.doubleclick.net")
            val ipList = ipSp.getObject("ip_list", ipListTypeToken.type, defaultList) as List<String>?
            ipList?.forEach { ip ->
                EventTracker.trackEvent(EventRecord.IpCheck, "act" to "start", "type" to ip)
                try {
                    // This is a blocking DNS lookup, which is why it runs on Dispatchers.IO.
                    val result = java.net.InetAddress.getByName(ip)
                    EventTracker.trackEvent(EventRecord.IpCheck, "act" to "finish", "type" to ip, "result" to result.hostAddress.orEmpty())
                } catch (e: UnknownHostException) {
                    EventTracker.trackEvent(EventRecord.IpCheck, "act" to "fail", "type" to ip)
                    e.printStackTrace()
                }
            }
        }
    }

    /** Allows the app-back ad again; while the app is paused this waits for its return. */
    fun enableAppBack() {
        //处于后台时，等回到前台再允许弹广告
        MainScope().launch {
            // While paused, enabling waits until onResumeApp is run. A later call replaces the
            // pending action.
            if (isPauseApp) {
                onResumeApp = {
                    isEnableAppBack = true
                }
            } else {
                isEnableAppBack = true
            }
        }
    }

    /** No app-back ad until [enableAppBack], e.g. while the user is sent to a settings screen. */
    fun permissionUnEnableAppBack() {
        isEnableAppBack = false
    }

    /** The next app-back ad shows placement [placementId] instead of the open ad. */
    fun replaceBackAppShowPlacement(placementId: String) {
        backAppPlacement = placementId
    }

    /** Shows the full-screen ads bound to pages (ADPageEventManager) as [nav] moves between them. */
    fun bindNavigation(nav: NavHostController) {
        ADPageEventManager.bind(nav) { placementId ->
            topActivity?.get()?.let { InterstitialHelper.show(it, placementId) }
        }
    }

    /** Starts loading the interstitial of [placementId] unless one is cached. */
    fun loadFullAd(placementId: String) {
        load(placementId, null)
    }

    /** Starts loading the native ad of [placementId]; [callback] gets whether one is cached. */
    fun loadNative(placementId: String, callback: ((Boolean) -> Unit)? = null) {
        load(placementId, callback)
    }

    fun loadNative(placementId: String, listener: ActionHandler) {
        load(placementId) { listener.onLoadFinish(it) }
    }

    /** Takes the cached native ad of [placementId] out of the cache; null when there is none. */
    fun getNativeAd(placementId: String): PreloadedAd? {
        val ad = adFor(placementId)?.takeAd() ?: return null
        if (ad is PreloadedAd) return ad
        ad.destroy()
        return null
    }

    fun hasNativeAd(placementId: String): Boolean = isAdCached(placementId)

    /** Whether an interstitial of [placementId] is cached and can show now. */
    fun isFullAdReady(placementId: String): Boolean = isAdCached(placementId)

    /**
     * Loads the open ad once the networks have started; the placement id when it is cached,
     * null when the load failed.
     */
    suspend fun loadOpenAdWithCoroutine(): String? {
        deferred.await()
        val ok = suspendCancellableCoroutine { cont ->
            load(OPEN_AD_PLACEMENT) { if (cont.isActive) cont.resume(it) }
        }
        return if (ok) OPEN_AD_PLACEMENT else null
    }

    /**
     * Shows the cached full-screen ad of [placementId] over [activity]; [onClose] runs when the
     * user closes it. Fails when no such ad is cached, or for the start's open ad while it is paused
     * (the app-back screen shows its open ad).
     */
    fun showFullScreenAd(placementId: String, activity: Activity, onClose: () -> Unit): Result<ad.adapter.AdInstance> {
        if (placementId == OPEN_AD_PLACEMENT && isOpenAdPaused && activity !is OpenAdBgActivity) {
            return Result.failure(IllegalStateException("the open ad is paused"))
        }
        val ad = adFor(placementId)?.takeAd()
            ?: return Result.failure(IllegalStateException("no ad cached for $placementId"))
        if (ad !is ShowableAd) {
            ad.destroy()
            return Result.failure(IllegalStateException("$placementId holds no full-screen ad"))
        }
        closeCallbacks[ad.uniqueId] = onClose
        if (placementId == OPEN_AD_PLACEMENT) isShowOpenAd.set(true) else isShowAdBreak.set(true)
        ad.showAd(activity)
        return Result.success(ad)
    }

    /** Pauses ([paused] true, the default) or allows the start's open ad; while paused it does not show. */
    fun setAdPaused(paused: Boolean) {
        isOpenAdPaused = paused
    }

    /** Drops expired ads from every placement's cache. */
    internal fun dropExpiredAds() {
        ads.values.forEach { it.dropExpired("scan") }
    }

    private fun isAdCached(placementId: String): Boolean {
        val ad = adFor(placementId) ?: return false
        ad.dropExpired("check_ad")
        return ad.hasAd()
    }

    private fun load(placementId: String, callback: ((Boolean) -> Unit)?) {
        if (!isInitFinish) {
            pendingLoads += { load(placementId, callback) }
            return
        }
        val ad = adFor(placementId)
        if (ad == null) {
            callback?.invoke(false)
            return
        }
        if (!ad.needsLoad()) {
            callback?.invoke(true)
            return
        }
        if (callback != null) loadCallbacks.getOrPut(placementId) { mutableListOf() } += callback
        ad.loadAd(null)
    }

    private fun adFor(placementId: String): PlacementAdLoader? {
        ads[placementId]?.let { return it }
        val ad = mediationAdManager?.createAd(appContext, placementId) ?: return null
        ad.setAdEventListener(PlacementListener(placementId))
        ads[placementId] = ad
        return ad
    }

    private fun finishLoad(placementId: String, success: Boolean) {
        loadCallbacks.remove(placementId)?.forEach { it(success) }
    }

    /** Hears one placement's loader; runs everything on the main thread. */
    private class PlacementListener(private val placementId: String) : PlacementAdLoader.AdEventListener {
        override fun onLoaded() {
            mainHandler.post { finishLoad(placementId, true) }
        }

        override fun onError(code: Int, msg: String?) {
            Logger.i("AdManager", "load $placementId failed: $code $msg")
            mainHandler.post { finishLoad(placementId, false) }
        }

        override fun onShow(instance: ad.adapter.AdInstance?, done: Boolean) {}

        override fun onClick(instance: ad.adapter.AdInstance?) {}

        override fun onAdClosed(instance: ad.adapter.AdInstance?, reward: Boolean) {
            val id = instance?.uniqueId ?: return
            mainHandler.post {
                if (placementId == OPEN_AD_PLACEMENT) isShowOpenAd.set(false) else isShowAdBreak.set(false)
                closeCallbacks.remove(id)?.invoke()
            }
        }
    }

    private fun initFinish() {
        val loads = pendingLoads.toList()
        pendingLoads.clear()
        loads.forEach { it() }
    }

    /** The next return to the app shows no app-back ad. */
    private fun unEnableAppBackAdOnce() {
        skipAppBackOnce = true
    }

    /** Switching the screen off counts as leaving the app, so unlocking into it is a return. */
    private fun onAppEventAction(event: SystemEvent) {
        if (event == SystemEvent.ScreenOff && wasForeground) {
            mainActivityPausedJob?.cancel()
            setAppBackground(true)
        }
    }

    private fun setAppBackground(background: Boolean) {
        if (background == isAppBackground) return
        isAppBackground = background
        isPauseApp = background
        if (background) return
        onResumeApp?.invoke()
        onResumeApp = null
        // the first start shows its open ad on the pre-loading page
        if (!wasForeground) {
            wasForeground = true
            return
        }
        showAppBackAd()
    }

    private fun showAppBackAd() {
        val placementId = backAppPlacement ?: OPEN_AD_PLACEMENT
        backAppPlacement = null
        if (skipAppBackOnce) {
            skipAppBackOnce = false
            return
        }
        if (!isEnableAppBack || !isInitFinish || isShowOpenAd.get() || isShowAdBreak.get()) return
        val activity = topActivity?.get() ?: return
        if (isFullAdReady(placementId)) {
            OpenAdBgActivity.start(activity, placementId)
        } else {
            load(placementId, null)
        }
    }
}
