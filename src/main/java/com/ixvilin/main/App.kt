package com.ixvilin.main

import android.app.Application

class App : Application() {
    override fun onCreate() {
        super.onCreate()
        appContext = this
    }

    companion object {
        private lateinit var appContext: App

        @JvmStatic
        fun getAppContext(): App = appContext
    }
}
