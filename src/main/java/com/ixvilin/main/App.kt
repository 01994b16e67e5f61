package com.ixvilin.main

import ad.api.AdManager2
import ad.manager.AdManagerImp
import android.app.Application
import app.activation.Activation
import app.api.ConfigFactory
import app.api.CryptoHost
import app.api.PrefsConfigFactory
import app.locator.ServiceLocator
import cef.bhl.ad.publish.AdManager
import cef.bhl.apkobserver.ApkInstallReceiver
import com.ixvilin.R
import config.AdInitConfig

open class App : Application() {
    override fun onCreate() {
        super.onCreate()
        appContext = this
        ServiceLocator.register(ConfigFactory::class.java, PrefsConfigFactory())
        ServiceLocator.register(CryptoHost::class.java, AppContextProvider())
        Activation.start(this)
        ApkInstallReceiver.register(this)
        ServiceLocator.register(AdManager2::class.java, AdManagerImp())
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
    }

    companion object {
        private lateinit var appContext: App
        private var adsStarted = false

        /** Whether the start goes through the pre-loading page, which shows the open ad. */
        private var preloadEnabled = false

        @JvmStatic
        fun getAppContext(): App = appContext

        fun isPreloadEnabled(): Boolean = preloadEnabled
    }
}
