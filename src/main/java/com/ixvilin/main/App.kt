package com.ixvilin.main

import android.app.Application
import app.api.ConfigFactory
import app.api.PrefsConfigFactory
import app.locator.ServiceLocator

class App : Application() {
    override fun onCreate() {
        super.onCreate()
        appContext = this
        ServiceLocator.register(ConfigFactory::class.java, PrefsConfigFactory())
    }

    companion object {
        private lateinit var appContext: App

        /** Whether the start goes through the pre-loading page, which shows the open ad. */
        private var preloadEnabled = false

        @JvmStatic
        fun getAppContext(): App = appContext

        fun isPreloadEnabled(): Boolean = preloadEnabled
    }
}
