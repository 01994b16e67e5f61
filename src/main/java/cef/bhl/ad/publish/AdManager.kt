package cef.bhl.ad.publish

import action.AppPermissionAction
import action.ScanAction
import ad.api.AdConfig2
import ad.api.AdManager2
import cef.bhl.screenwakeupobserver.SystemEventObserver
import config.AdInitConfig
import factory.FormatUtils
import app.locator.ServiceLocator.getService
import logging.LogUtil
import notifier.AdInitNotifier
import prefs.Prefs
import app.api.ConfigFactory
import analytics.EventRecord
import analytics.EventTracker
import android.app.Activity
import android.app.Application
import android.os.Bundle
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

/**
 * 广告管理者
 */
object AdManager {

    //app是否处于后台状态，默认是后台
    private var isAppBackground = true

    //初始化是否完成
    private var isInitFinish = false

    private var ispAdManager: AdManager2? = null

    private var adBreakLayoutId = 0
    private var openAdLayoutId = 0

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


    fun initAd(application: Application, config: AdInitConfig<*>) {
        MainScope().launch {
            if (ispAdManager != null) {
                // This throws inside the launched coroutine, so a second initAd call never
                // surfaces it to the caller.
                throw IllegalAccessException("AdManager has been initialized!!!")
            }
            val startInitTime = System.currentTimeMillis()
            EventTracker.trackEvent(EventRecord.AdInit, "act" to "start")

            // This passes the reference held right now, so later changes to lastResumeActivity
            // don't reach the factory.
            val adFactory = FormatUtils(
                application,
                config.active(),
                lastResumeActivity,
                config.extras(),
                {
                    LogUtil.i("AdManager", "adFactory init finish time = ${(System.currentTimeMillis() - startInitTime)}")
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
            val adConfig = AdConfig2.Builder().setSource(adFactory).setActive(config.active())
                .setUrl(config.url())
                .setCount(if(switchToCache) interval * 60  else 0) //单位转为S
                .setPreload(false)
                .build()
            ispAdManager = getService(AdManager2::class.java)
            ispAdManager!!.setup(adConfig)

            adBreakLayoutId = config.adBreakLayoutId()
            openAdLayoutId = config.openAdLayoutId()

            AppPermissionAction.attach(application)
            AppPermissionAction.setCallback {
                unEnableAppBackAdOnce()
            }

            ScanAction.start()
            // This runs last, after ispAdManager is set up and both layout ids are stored.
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

        // The IP check runs on every initAd call, whether or not init already happened.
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

    private fun enableAppBack() {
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

}
