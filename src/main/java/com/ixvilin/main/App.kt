/*
 * Sets up the process when it starts: services go into ServiceLocator, activation and install
 * watching begin, ads are set up once, and the keep-alive and notification triggers start. The
 * companion holds process-wide state: the application instance and whether ads were started. It
 * also offers switches over AdManager's app-back ad.
 */
package com.ixvilin.main

import abtest.BucketInfo
import ad.api.MediationAdManager
import ad.manager.AdManagerImp
import android.app.Application
import app.activation.Activation
import app.api.ConfigFactory
import app.api.CryptoHost
import app.api.PrefsConfigFactory
import app.locator.ServiceLocator
import cef.bhl.ad.publish.AdManager
import cef.bhl.keepalive.KeepAlive
import cef.bhl.apkobserver.ApkInstallReceiver
import com.ixvilin.R
import config.AdInitConfig
import notification.NotifyTriggers
import prefs.SettingPrefs

open class App : Application() {
    override fun onCreate() {
        super.onCreate()
        // Stored first, so getAppContext works for everything onCreate starts afterwards.
        appContext = this
        // The config and crypto providers go into the locator before Activation.start runs.
        ServiceLocator.register(ConfigFactory::class.java, PrefsConfigFactory())
        ServiceLocator.register(CryptoHost::class.java, AppContextProvider())
        Activation.start(this)
        ServiceLocator.register(BucketInfo::class.java, BucketInfo())
        ApkInstallReceiver.register(this)
        ServiceLocator.register(MediationAdManager::class.java, AdManagerImp())
        // AdManager is process-wide and may be set up once per process.
        if (!adsStarted) {
            adsStarted = true
            AdManager.initAd(
                this, AdInitConfig(
                    MainActivity::class.java,
                    url = System.getProperty("ad.config.url") ?: getString(R.string.ad_config_url),
                    adBreakLayoutId = R.layout.activity_ad_break,
                    openAdLayoutId = R.layout.activity_open_ad,
                )
            )
        }
        // The keep-alive notification is on by default and nothing else posts it after a restart.
        if (SettingPrefs().isKeepAlive) KeepAlive.setEnabled(true)
        NotifyTriggers.start(this)
    }

    companion object {
        /**
         * Reading it before onCreate has run throws UninitializedPropertyAccessException.
         */
        private lateinit var appContext: App
        private var adsStarted = false

        /** Pauses and resumes the start's open ad (the pre-loading page allows it while it shows). */
        val adController: AdManager
            get() = AdManager

        @JvmStatic
        fun getAppContext(): App = appContext

        /** Whether the start goes through the pre-loading page, which shows the open ad: once ads started. */
        fun isPreloadEnabled(): Boolean = adsStarted

        /**
         * Whether the ad shown when the user comes back to the app may show: false while a long
         * task runs (the picture compression), true again once it is done.
         */
        fun setAppBackAdAllowed(appBackAdAllowed: Boolean) {
            // Both directions go through AdManager; the flag itself is not stored here.
            if (appBackAdAllowed) AdManager.enableAppBack() else AdManager.permissionUnEnableAppBack()
        }
    }
}
