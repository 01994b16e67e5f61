/*
 * Shows installed apps other than this one with their size and last-used time, lets the user sort
 * and select them, and opens the system uninstall screen for each selected app. loadList is handed
 * to ResultAdController as its showCondition: it reads apps on the IO dispatcher, then on the main
 * thread rebuilds appList and oriList in the order stored in SortPrefs. The sort actions reorder
 * oriList in place and copy it into appList. Events from ApkInstallReceiver rerun startAnalyze
 * while usage access is granted, and uninstallPkgs lets a removal be tracked as started from this
 * screen or not.
 */
package com.ixvilin.ui.appMgr

import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.viewModelScope
import cef.bhl.ad.publish.AdManager
import cef.bhl.apkobserver.ApkEvent
import cef.bhl.apkobserver.ApkInstallReceiver
import cef.bhl.apps.AppUtil
import com.ixvilin.R
import com.ixvilin.main.FcAbsAnalyzeViewModel
import com.ixvilin.main.ResultAdController
import ads.AdPlacement
import analytics.EventRecord
import analytics.EventTracker
import interstitial.InterstitialHelper
import app.AppContext
import sortprefs.SortPrefs
import notifier.ApkNotifier
import apps.AppItemRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.text.SimpleDateFormat
import java.util.Locale

class FcAppManagerViewModel : FcAbsAnalyzeViewModel<AppManagerAction>() {
    /**
     * Used only by getUseString: formatMd produces the displayed month/day, and formatYMd turns
     * timestamps into day keys so that two times can be compared by calendar day.
     */
    private val formatMd by lazy { SimpleDateFormat("MM/dd", Locale.getDefault()) }
    private val formatYMd by lazy { SimpleDateFormat("yyyyMMdd", Locale.getDefault()) }

    private val prefs = SortPrefs()

    var viewState by mutableStateOf(
        ViewState(
            loading = true,
            sizeDesc = true,
            lastUsedDesc = true,
            anySelected = false,
            usageAccessGranted = false,
            sortMode = 0
        ),
    )

    /**
     * appList is the observable list the UI reads; oriList holds the same items and is what gets
     * sorted, after which appList is cleared and refilled from it.
     */
    var appList = mutableStateListOf<AppManagerItem>()
    val oriList = ArrayList<AppManagerItem>()
    /**
     * Packages this screen asked to uninstall since the last Uninstall action, used to tag removal
     * events with handle "app".
     */
    private val uninstallPkgs = ArrayList<String>()

    override val analyzer = ResultAdController(
        placementId = AdPlacement.AppManageInterstitial.placementId(),
        minDuration = 0L,
        showCondition = ::loadList
    )

    /**
     * -1 and 0 map straight to the never-used and today labels. Any other time is first compared
     * by yyyyMMdd day key, so an earlier hour of the current day still reads as today. Otherwise a
     * time more than 30 days back shows the never-used label, and anything newer shows MM/dd; for
     * example, three days ago gives a date, and 31 days ago gives never used.
     */
    fun getUseString(time: Long): String =
        when (time) {
            -1L -> InterstitialHelper.getString( R.string.app_manage_never_used )
            0L -> InterstitialHelper.getString( R.string.app_manage_today )
            else -> {
                val currentTime = System.currentTimeMillis()
                when (formatYMd.format(time)) {
                    formatYMd.format(currentTime) -> {
                        InterstitialHelper.getString( R.string.app_manage_today )
                    }

                    else -> {
                        // 30 * 24 * 60 * 60 stays in Int range (2,592,000), and multiplying by
                        // 1000L moves the result into Long as 2,592,000,000 ms.
                        if ((currentTime - time) > 30 * 24 * 60 * 60 * 1000L) {
                            InterstitialHelper.getString( R.string.app_manage_never_used )
                        } else {
                            formatMd.format(time)
                        }
                    }
                }
            }
        }

    init {
        // Usage access is read once at construction; StartAnalyze re-reads it later.
        viewState = viewState.copy(usageAccessGranted = AppUtil.instance.hasRecentUsage())
        viewModelScope.launch {
            // Collection runs as long as viewModelScope lives, and every event, not only removals,
            // reaches the startAnalyze check below.
            ApkInstallReceiver.instance.events().collect {
                when (it) {
                    is ApkEvent.Removed -> {
                        val handle = if (uninstallPkgs.contains(it.packageName)) {
                            "app"
                        } else {
                            "all"
                        }
                        EventTracker.instance.track(
                            EventRecord.AppManage.PAGE,
                            "act" to "uninstall_suc",
                            "handle" to handle,
                        )
                    }
                }
                if (viewState.usageAccessGranted) {
                    startAnalyze()
                }
            }
        }
        // ApkNotifier is reset again in onCleared.
        ApkNotifier.instance.publish(ApkEvent.Removed(""))

        EventTracker.instance.track(
            EventRecord.AppManage.PAGE,
            "act" to "imp",
            "is_authorized" to if (AppUtil.instance.hasRecentUsage()) {
                "true"
            } else{
                "false"
            },
        )

        // Preloads the interstitial for this screen's placement.
        AdManager.loadFullAd(AdPlacement.AppManageInterstitial.placementId())
    }

    override fun onCleared() {
        super.onCleared()
        ApkNotifier.instance.reset()
    }

    override fun dispatchAction(action: AppManagerAction) {
        when (action) {
            // Pressing the active sort again flips its direction; switching from the other mode
            // keeps the stored direction. From sortMode 0, SizeSort sets mode 1 with sizeDesc
            // unchanged, and a second SizeSort inverts sizeDesc.
            AppManagerAction.SizeSort -> {
                prefs.setSortMode( 1)
                viewState = viewState.let {
                    when (it.sortMode) {
                        1 -> it.copy(sizeDesc = !it.sizeDesc, sortMode = 1)
                        else -> it.copy(sortMode = 1)
                    }
                }
                if (viewState.sizeDesc) {
                    prefs.setSizeFlag(true)
                    // The flag is persisted before sorting so loadList reproduces this order;
                    // lists of one or zero items are left unsorted.
                    if (oriList.size > 1) {
                        oriList.sortByDescending { it.info.size }
                    }
                    appList.run {
                        clear()
                        addAll(oriList)
                    }
                } else {
                    prefs.setSizeFlag(false)
                    if (oriList.size > 1) {
                        oriList.sortBy { it.info.size }
                    }
                    appList.run {
                        clear()
                        addAll(oriList)
                    }
                }

                EventTracker.instance.track(
                    EventRecord.AppManage.PAGE,
                    "act" to "size",
                )
            }

            AppManagerAction.LastUsedSort -> {
                prefs.setSortMode( 0)
                viewState = viewState.let {
                    when (it.sortMode) {
                        0 -> it.copy(lastUsedDesc = !it.lastUsedDesc, sortMode = 0)
                        else -> it.copy(sortMode = 0)
                    }
                }
                // lastUsedDesc true orders by ascending lastUsed, the same mapping loadList
                // applies to lastUsedFlag.
                if (viewState.lastUsedDesc) {
                    prefs.setLastUsedFlag(true)
                    if (oriList.size > 1) {
                        oriList.sortBy { it.info.lastUsed }
                    }
                    appList.run {
                        clear()
                        addAll(oriList)
                    }
                } else {
                    prefs.setLastUsedFlag(false)
                    if (oriList.size > 1) {
                        oriList.sortByDescending { it.info.lastUsed }
                    }
                    appList.run {
                        this.clear()
                        addAll(oriList)
                    }
                }

                EventTracker.instance.track(
                    EventRecord.AppManage.PAGE,
                    "act" to "last_used",
                )
            }

            AppManagerAction.StartAnalyze -> {
                // Once access is known to be granted this action does nothing. Otherwise it
                // re-checks, and only a change to granted starts analysis and logs set_suc.
                if (viewState.usageAccessGranted) {
                    return
                }
                viewState =
                    viewState.copy(usageAccessGranted = AppUtil.instance.hasRecentUsage())
                if (viewState.usageAccessGranted) {
                    viewModelScope.launch {
                        startAnalyze()
                    }
                    EventTracker.instance.track(
                        EventRecord.AppManage.PAGE,
                        "act" to "set_suc",
                    )
                }
            }

            is AppManagerAction.ToggleItem -> {
                // anySelected is recomputed by scanning the whole appList, so it stays correct
                // whether the item was checked or unchecked.
                action.item.checked.run { value = !value }
                viewState = viewState.copy(anySelected = appList.any { it.checked.value })
            }

            AppManagerAction.Uninstall -> {
                // Clearing here means removals from an earlier Uninstall no longer count as "app".
                uninstallPkgs.clear()
                val selectList = appList.filter { it.checked.value }
                if (selectList.isNotEmpty()) {
                    // The placement is replaced only when at least one app is selected, while the
                    // uninstall event is logged even with num "0".
                    AdManager.replaceBackAppShowPlacement(AdPlacement.AppManageInterstitial.placementId())
                }

                EventTracker.instance.track(
                    EventRecord.AppManage.PAGE,
                    "act" to "uninstall",
                    "num" to selectList.size.toString(),
                )

                // Each uninstall screen is posted as its own main-looper task, and its package is
                // recorded just before the activity starts. FLAG_ACTIVITY_NEW_TASK is required
                // because the intent is started from the application context rather than an
                // Activity.
                val handler = Handler(Looper.getMainLooper())
                selectList.forEach { entity ->
                    handler.post {
                        uninstallPkgs.add(entity.info.packageName)
                        val uninstallIntent = Intent(Intent.ACTION_DELETE)
                        uninstallIntent.data = Uri.parse("package:" + entity.info.packageName)
                        uninstallIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        AppContext.get().startActivity(uninstallIntent)
                    }
                }
            }
        }
    }

    /**
     * Returns false and leaves the lists untouched when usage access is missing. Otherwise it
     * loads apps off the main thread, excludes this app's own package, and returns true after the
     * UI state is updated.
     */
    private suspend fun loadList(): Boolean {
        return withContext(Dispatchers.IO) {
            if (!AppUtil.instance.hasRecentUsage()) {
                return@withContext false
            }

            val list = AppItemRepository.loadApps().filter {
                it.packageName != AppContext.get().packageName
            }

            // The snapshot-backed appList and viewState are changed on the main dispatcher.
            withContext(Dispatchers.Main) {
                this@FcAppManagerViewModel.appList.clear()
                oriList.clear()

                val mapped = list.map { AppManagerItem(info = it) }
                // sortMode 0 sorts by lastUsed, ascending when lastUsedFlag is set; any other mode
                // sorts by size, descending when sizeFlag is set.
                val sorted = if (prefs.sortMode() == 0) {
                    if (prefs.lastUsedFlag()) {
                        mapped.sortedBy { it.info.lastUsed }
                    } else {
                        mapped.sortedByDescending { it.info.lastUsed }
                    }
                } else {
                    if (prefs.sizeFlag()) {
                        mapped.sortedByDescending { it.info.size }
                    } else {
                        mapped.sortedBy { it.info.size }
                    }
                }
                this@FcAppManagerViewModel.appList.addAll(sorted)
                // oriList is filled from appList so both start in the same order for later sort
                // actions.
                oriList.addAll(appList)
                // The loaded items are new objects, so anySelected is reset, and the sort fields
                // are taken from prefs to match the order just applied.
                viewState = viewState.copy(
                    loading = false,
                    sizeDesc = prefs.sizeFlag(),
                    lastUsedDesc = prefs.lastUsedFlag(),
                    anySelected = false,
                    sortMode = prefs.sortMode()
                )
            }

            true
        }
    }
}
