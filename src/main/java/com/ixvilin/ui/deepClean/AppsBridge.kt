package com.ixvilin.ui.deepClean

import android.os.Build
import apk.ApkExtraInfo
import app.AppContext
import apps.AppItemRepository

/**
 * Bridge until the apps branch's AppItemRepository.loadAll lands on main (its member then takes
 * over and this file goes): the installed apps with their versions and last update time.
 */
internal fun AppItemRepository.loadAll(): List<ApkExtraInfo> {
    val pm = AppContext.context.packageManager
    return pm.getInstalledPackages(0).map { info ->
        val code = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) info.longVersionCode else {
            @Suppress("DEPRECATION")
            info.versionCode.toLong()
        }
        ApkExtraInfo(
            info.applicationInfo?.loadLabel(pm)?.toString() ?: info.packageName,
            info.versionName ?: "", code, info.packageName, info.lastUpdateTime,
        )
    }
}
