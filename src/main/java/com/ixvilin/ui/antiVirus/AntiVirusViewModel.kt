/*
 * Scans every installed app except this one, one at a time, then moves to the result page with
 * what it found. The scan starts when the ViewModel is created and runs in viewModelScope, so
 * clearing the ViewModel cancels it. current, progress and threats are Compose state written
 * between steps, while each app's lookup and scan run on the IO dispatcher.
 */
package com.ixvilin.ui.antiVirus

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.AppContext
import apps.AppItemRepository
import com.ixvilin.R
import com.ixvilin.ui.root.PageRoute
import com.ixvilin.ui.root.RootNavigator
import json.JsonUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import virusscan.VirusScanner

/**
 * The anti-virus page (anti_virus_page): the installed apps go one by one through the virus-scan
 * service, then the result page's anti-virus category tells what was found.
 */
class AntiVirusViewModel : ViewModel() {
    /**
     * pageFrom is shared by the whole process, not kept per ViewModel.
     */
    companion object {
        /** Where the page was opened from. */
        var pageFrom: String = ""
            private set

        fun setFrom(from: String) {
            pageFrom = from
        }
    }

    /** The app being scanned. */
    var current by mutableStateOf("")
        private set

    /** Share of the apps scanned, 0 to 1. */
    var progress by mutableStateOf(0f)
        private set

    /** Package names of the apps found to be threats. */
    var threats by mutableStateOf(listOf<String>())
        private set

    init {
        viewModelScope.launch { scan() }
    }

    private suspend fun scan() {
        val apps = AppItemRepository.loadApps(internal = false, needCache = false)
            .filter { it.packageName != AppContext.context.packageName }
        val found = mutableListOf<String>()
        apps.forEachIndexed { index, app ->
            current = app.appName
            val threat = withContext(Dispatchers.IO) {
                val apk = try {
                    // The APK path is null when the package can no longer be read, and the scan
                    // still runs with it.
                    AppContext.context.packageManager.getApplicationInfo(app.packageName, 0).sourceDir
                } catch (e: Exception) {
                    null
                }
                VirusScanner.scan(app.packageName, apk)
            }
            if (threat != null) found += threat.packageName
            // A fresh copy each time, so the state gets a new list and readers see the change.
            threats = found.toList()
            progress = (index + 1f) / apps.size
        }
        // Also covers an empty app list, where the loop never runs.
        progress = 1f
        val message = if (found.isEmpty()) {
            AppContext.context.getString(R.string.no_virus_found)
        } else {
            AppContext.context.getString(R.string.found_d_virus_apps, found.size)
        }
        // isCompleted and clearSize carry whether and how many threats were found; the map reaches
        // the result page as its JSON argument.
        val params = mapOf(
            "isCompleted" to found.isNotEmpty(),
            "clearSize" to found.size,
            "from" to "anti_virus",
            "content" to message,
            "title" to AppContext.context.getString(R.string.antivirus),
        )
        RootNavigator.navigateFromPending(PageRoute.ClearResult, arg = JsonUtil.toJson(params), popCurrent = true)
    }
}
