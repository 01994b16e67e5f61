package com.ixvilin.main

/**
 * Robolectric starts this instead of App (same package, "Test" prefix). It points the ad layer's
 * DNS check at this machine before App starts, then runs App's own start.
 */
class TestApp : App() {
    override fun onCreate() {
        getSharedPreferences("app_ad_control", MODE_PRIVATE).edit()
            .putString("ip_check", """{"ip_list":["localhost"]}""").commit()
        super.onCreate()
    }
}
