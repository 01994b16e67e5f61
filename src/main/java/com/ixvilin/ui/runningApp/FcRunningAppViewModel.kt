/*
 * Shows a list of running non-system apps and lets the user stop them one by one or boost, then
 * hands off to a shared result page. Loading happens in loadList: the first load fixes a baseline
 * of running apps, and each later load, triggered by Finished, marks baseline apps that vanished
 * as stopped and recounts. The companion's from tag is static state read by every tracked event,
 * so it must be set before the view model is built. dispatchAction routes user and analyzer
 * actions, and the analyzer's show condition either logs a finished scan or skips straight to the
 * result page.
 */
package com.ixvilin.ui.runningApp

import ads.AdPlacement
import apk.ApkExtraInfo
import apps.AppItemRepository
import analytics.EventRecord
import analytics.EventTracker
import adconfig.AdShowTime
import common.BoostController
import interstitial.InterstitialHelper
import result.ResultPreloader
import common.ScanSources
import common.ScanTracker
import app.AppContext
import json.JsonUtil
import android.content.pm.ApplicationInfo
import android.widget.Toast
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.viewModelScope
import cef.bhl.ad.publish.AdManager
import com.ixvilin.R
import com.ixvilin.main.FcAbsAnalyzeViewModel
import com.ixvilin.main.ResultAdController
import com.ixvilin.ui.root.PageRoute
import com.ixvilin.ui.root.RootNavigator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FcRunningAppViewModel :
    FcAbsAnalyzeViewModel<RunningAppAction>() {

    companion object {
        var from: String = ""

        /**
         * A var named from already gets a JVM setter called setFrom, so this function takes the
         * JVM name updateFrom to avoid a signature clash.
         */
        @JvmName("updateFrom")
        fun setFrom(from: String) {
            this.from = from
        }

        /** Same as [setFrom]. */
        fun open(from: String) = setFrom(from)

        /** Same as [from]. */
        fun fromTag(): String = from

        /** Same as [from]. */
        fun source(): String = from
    }

    /**
     * Starts with showBackInterrupt on; it is turned off only once the analyzer's show condition
     * logs a finished scan.
     */
    var viewState by mutableStateOf(RunningAppViewState(showBackInterrupt = true))

    /**
     * Keyed by package name; entries are added or replaced but never removed, so the UI keeps
     * showing apps that were stopped.
     */
    val runningAppList = mutableStateMapOf<String, RunningExt>()
    /**
     * Baseline from the first load only; never changed afterwards and used to count how many
     * first-seen apps still run.
     */
    private val firstRunningList = LinkedHashMap<String, ApkExtraInfo>()
    private var isFirst = true

    /**
     * The scan event reads the companion's from, so a caller that sets it after construction gets
     * the old tag in this event.
     */
    init {
        val memInfo = MemoryInfoReader().readMemInfo()
        viewState = viewState.copy(memInfo = memInfo)
        viewState = viewState.copy(isBoost = false)
        loadList()
        EventTracker.track(
            EventRecord.Category.RunningApp,
            arrayOf(
                "act" to "scan",
                "from" to from,
            ),
        )
    }

    /**
     * A getter, so every access builds a new controller with its own show condition.
     */
    override val analyzer: ResultAdController get() {
        return ResultAdController(
            placementId = AdPlacement.ProcessInterstitial.placementId,
            showAdTime = AdShowTime.AnalyzeFinishAndResultPage,
            autoShow = true,
            showCondition = {
                delay(2500)
                withContext(Dispatchers.IO) {
                    if (isActive) {
                        // When the last boost is fresh and apps are running, this goes to the Scanning
                        // result page ("running_app_boost_skip") instead of logging a finished
                        // scan.
                        if (BoostController.isBoostFresh() && BoostController.hasRunningApps()) {
                            withContext(Dispatchers.Main) { dispatchAction(RunningAppAction.Scanning) }
                        } else {
                            ScanTracker.track(ScanSources.Origin.RunningApps)
                            viewState = viewState.copy(showBackInterrupt = false)
                            val memInfo = MemoryInfoReader().readMemInfo()
                            EventTracker.track(
                                EventRecord.Category.RunningApp,
                                arrayOf(
                                    "act" to "scanned",
                                    "from" to from,
                                    "num" to runningAppList.size.toString(),
                                    "used" to memInfo.used.toString(),
                                ),
                            )
                            ResultPreloader.preload()
                        }
                    }
                }
                true
            },
        )
    }

    override fun onCleared() {
        super.onCleared()
        // viewModelScope is already cancelled when a view model is cleared, so the final preload
        // runs in a separate MainScope.
        MainScope().launch {
            ResultPreloader.preload()
        }
    }

    override fun dispatchAction(action: RunningAppAction) {
        when (action) {
            // Initial does nothing of its own and behaves exactly like Stopping.
            RunningAppAction.Initial -> dispatchAction(RunningAppAction.Stopping)

            RunningAppAction.Scanning -> {
                val title = InterstitialHelper.getString(com.clean.push.R.string.fc_boost_done_title)
                val content = InterstitialHelper.getString(R.string.already_up_to_date_what)
                val param = mapOf(
                    "isCompleted" to false,
                    "clearSize" to 0L,
                    "from" to "running_app_boost_skip",
                    "content" to content,
                    "title" to title,
                )
                RootNavigator.navigateFromPending(
                    PageRoute.ClearResult,
                    argument = JsonUtil.toJson(param),
                    popBackStack = true,
                )
            }

            RunningAppAction.Stopping -> {
                // With boost set, the first Stopping only switches boosting on and stays on the
                // page; a second Stopping, with boosting already true, reaches the else branch.
                // Without boost, the first Stopping navigates at once.
                if (viewState.boost && !viewState.boosting) {
                    viewState = viewState.copy(boosting = true)
                } else {
                    BoostController.recordBoost()
                    val title = InterstitialHelper.getString(com.clean.push.R.string.fc_boost_done_title)
                    val content = InterstitialHelper.getString(R.string.safe_and_fast_boost)
                    // This local from shadows the companion property, which is why the event below
                    // names FcRunningAppViewModel.from explicitly.
                    val from = if (viewState.boost) "running_app_boost" else "running_app_done"
                    val param = mapOf(
                        "isCompleted" to false,
                        "clearSize" to 0L,
                        "from" to from,
                        "content" to content,
                        "title" to title,
                    )
                    RootNavigator.navigateFromPending(
                        PageRoute.ClearResult,
                        argument = JsonUtil.toJson(param),
                        popBackStack = true,
                    )

                    EventTracker.track(
                        EventRecord.Category.RunningApp,
                        arrayOf(
                            "act" to "done",
                            "from" to FcRunningAppViewModel.from,
                        ),
                    )
                }
            }

            is RunningAppAction.AppInfoState -> {
                // Switches the back-press ad placement before stopping the app; the list is not
                // reloaded here and only changes once Finished calls loadList.
                AdManager.replaceBackAppShowPlacement(AdPlacement.AppManageInterstitial.placementId)
                AppItemRepository.stopApp(action.info.appInfo)
                val context = AppContext.getContext()
                val content = InterstitialHelper.getString(com.clean.push.R.string.app_stopped)
                Toast.makeText(context, content, Toast.LENGTH_LONG).show()
                EventTracker.track(
                    EventRecord.Category.RunningApp,
                    arrayOf(
                        "act" to "stop",
                        "from" to from,
                    ),
                )
            }

            // Refreshes memory figures, then rescans so apps stopped since the last load can be
            // marked.
            RunningAppAction.Finished -> {
                val memInfo = MemoryInfoReader().readMemInfo()
                viewState = viewState.copy(memInfo = memInfo)
                loadList()
            }

            is RunningAppAction.CanStop -> {
                viewState = viewState.copy(scan = action.canStop)
            }

            else -> Unit
        }
    }

    private fun loadList() {
        ScanTracker.start(ScanSources.Origin.RunningApps)
        // Runs on Main; the withContext(Dispatchers.IO) blocks below write both runningAppList and
        // viewState from IO threads.
        viewModelScope.launch(Dispatchers.Main) {
            val res = AppItemRepository.loadAppList(
                internal = false,
                needCache = false,

                // keep only apps that are neither stopped nor system apps
                filter = { info ->
                    val flags = info.activityInfo.applicationInfo.flags
                    ((flags and ApplicationInfo.FLAG_STOPPED) == 0) &&
                            ((flags and ApplicationInfo.FLAG_SYSTEM) == 0)
                },
            )
            // First load: every result joins the baseline and the shown list, and canStopNum
            // equals the baseline size.
            if (isFirst) {
                res.forEach { firstRunningList[it.packageName] = it }
                withContext(Dispatchers.IO) {
                    val filter = res.map { RunningExt(appInfo = it) }
                    filter.forEach {
                        runningAppList[it.appInfo.packageName] = it
                    }
                    viewState = viewState.copy(canStopNum = firstRunningList.size)
                }
                isFirst = false
            } else {
                // old ends up as the previous shown list overlaid with this scan, and cur holds
                // only this scan.
                val old = mutableMapOf<String, RunningExt>()
                val cur = mutableMapOf<String, RunningExt>()

                withContext(Dispatchers.IO) {
                    old.putAll(runningAppList)
                }

                res.map { RunningExt(appInfo = it) }
                    .forEach {
                        cur[it.appInfo.packageName] = it
                    }
                old.putAll(cur)
                withContext(Dispatchers.IO) {
                    // apps from the first scan that are no longer running
                    val temp = mutableMapOf<String, ApkExtraInfo>()
                    firstRunningList.forEach {
                        if (cur[it.key] == null) {
                            temp[it.key] = it.value
                        }
                    }
                    // putAll only adds or overwrites, so no entry is ever removed from
                    // runningAppList once shown; those missing from this scan are shown stopped.
                    runningAppList.putAll(old.mapValues { if (it.key in cur) it.value else it.value.copy(canStop = false) })
                    temp.forEach {
                        runningAppList[it.key] = RunningExt(false, it.value)
                    }
                    // Example: baseline a, b, c and a new scan of a, c, d give temp = {b}, so
                    // canStopNum = 3 - 1 = 2. b is replaced by a stopped entry, and d is shown
                    // but, being outside the baseline, never changes the count.
                    viewState = viewState.copy(canStopNum = firstRunningList.size - temp.size)

                    // Tracked only when one of them still ran at the previous load.
                    if (temp.keys.any { old[it]?.canStop == true }) {
                        EventTracker.track(
                            EventRecord.Category.RunningApp,
                            arrayOf(
                                "act" to "stop_suc",
                                "from" to from,
                            ),
                        )
                    }
                }
                // Already false after the first load; this assignment does not change the state.
                isFirst = false
            }
        }
    }
}
