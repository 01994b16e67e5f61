package com.ixvilin.main

import android.os.Environment
import org.robolectric.shadows.ShadowEnvironment

/**
 * Robolectric starts this instead of App (same package, "Test" prefix). It points the ad layer's
 * DNS check at this machine and gives the device its primary external storage volume (Robolectric
 * lists none until one is added, and the storage access check reads it) before App starts, then
 * runs App's own start.
 */
class TestApp : App() {
    override fun onCreate() {
        getSharedPreferences("app_ad_control", MODE_PRIVATE).edit()
            .putString("ip_check", """{"ip_list":["localhost"]}""").commit()
        ShadowEnvironment.addExternalDir(Environment.getExternalStorageDirectory().path)
        super.onCreate()
    }
}
