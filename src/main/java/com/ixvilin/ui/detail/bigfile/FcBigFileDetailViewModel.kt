/*
 * Backs a screen that lists the large files found by a scan and turns user actions into selection
 * changes, deletions and navigation. The showCondition of the controller built by analyzer runs
 * loadBigFiles. That call reads the scan data cached under key, keeps files at or above the saved
 * size threshold, and fills viewState and the APK labels. dispatchAction then edits the selection,
 * filters rawJunk out of junkList by type and size, and starts deletion or navigation. Compose
 * state fields such as showDialog and cleaningState carry each change back to the UI, and a
 * home-key listener registered under key at construction is removed in onCleared.
 */
package com.ixvilin.ui.detail.bigfile

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.viewModelScope
import app.junk.BigFileJunkState
import app.junk.CleanCategory
import app.junk.CleaningState
import app.junk.FileItemList
import app.junk.FileSize
import app.junk.FileType
import app.junk.JunkByTypeDetail
import com.ixvilin.main.FcAbsAnalyzeViewModel
import com.ixvilin.main.ResultAdController
import com.ixvilin.ui.root.PageRoute
import com.ixvilin.ui.root.RootNavigator
import com.ixvilin.ui.scan.FcScanViewModel
import com.ixvilin.ui.scan.HomeKeyDown
import com.ixvilin.ui.scan.ScanDataCache
import com.ixvilin.ui.scan.toDisplayCategory
import ads.AdPlacement
import apk.ApkExtraInfo
import analytics.EventTracker
import cleaner.FileDeleter
import adconfig.AdShowTime
import json.JsonUtil
import prefs.ScanPrefs
import prefs.SettingPrefs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FcBigFileDetailViewModel(private val key: String) :
    FcAbsAnalyzeViewModel<BigFileAction>() {

    /**
     * junkList holds the list loaded by loadBigFiles and rawJunk the filtered subset shown, while
     * selectItem and selectSize track the user's choice.
     */
    var viewState by mutableStateOf(BigFileJunkState())

    /**
     * Maps each APK key to a label of the form "appName- V versionName-versionCode", built up
     * across every APK item.
     */
    var extraMap by mutableStateOf(mapOf<String, String>())
    var apkExtraMap by mutableStateOf(mapOf<String, ApkExtraInfo>())
    var showDialog by mutableStateOf(false)
    var showExitDialog by mutableStateOf(false)

    var showLoadingDialog by mutableStateOf(false)

    var currentType by mutableStateOf(FileType.All)
    var currentFilterFileSize by mutableStateOf(FileSize.X10MB)

    /**
     * A plain MutableState rather than a delegate, so the deletion callback writes its value
     * directly; size counts down the bytes still to delete.
     */
    var cleaningState = mutableStateOf(CleaningState(0f, 0L, CleanCategory.BigFile))

    init {
        HomeKeyDown.register(key) {
            EventTracker.track(FcScanViewModel.action, "act" to "scanned_home_exit")
        }
    }

    private suspend fun loadBigFiles() {
        // The saved index picks the threshold; an index outside FileSize.values() throws.
        currentFilterFileSize = FileSize.values()[SettingPrefs().fileSizeIndex]

        // A null result becomes an empty map, which leaves viewState with empty lists and a total
        // of 0.
        val map = ScanDataCache.takeParams(key).orEmpty()
        var totalSize = 0L
        val list = ArrayList<JunkByTypeDetail>()
        map.filter { it.key == "BigFile" }.forEach { m ->
            val cl = FileItemList.toJunkDetails(m.value, CleanCategory.BigFile)
            val filterList = withContext(Dispatchers.Default) {
                cl.filter {
                    // The test is inclusive, so a file exactly at minSize is kept.
                    it.totalSize >= currentFilterFileSize.minSize
                }
            }
            val size = FileItemList.totalSizeOf(filterList)
            totalSize += size
            list.add(
                JunkByTypeDetail(
                    CleanCategory.BigFile,
                    filterList,
                    size
                )
            )
        }
        // Reports size in MiB, so 52428800 bytes is sent as "50.0". Clearing the first-scan flag
        // afterwards means later reports send false.
        ScanDataCache.takeType(key)?.let { ty ->
            EventTracker.track(
                ty.toDisplayCategory(),
                "act" to "scanned",
                "size" to (totalSize / 1024f / 1024f).toString(),
                "from" to FcScanViewModel.pageFrom,
                "scan_time" to FcScanViewModel.scanUsedTime,
                "first_scan" to ScanPrefs().isFirstScan().toString(),
            )
            ScanPrefs().setFirstScan(false)
        }
        // With no BigFile entry, the list is empty rather than null.
        val filterList = list.lastOrNull()?.list ?: listOf()
        withContext(Dispatchers.Default) {
            // rawJunk and junkList start as the same filtered list, with an empty selection.
            viewState = BigFileJunkState(
                rawJunk = filterList,
                junkList = filterList,
                totalSize = totalSize,
                selectSize = 0L
            )
        }
        // Collect app name and version for every APK file in the list
        viewState.rawJunk.forEach {
            if (it.fileType == FileType.APKFile) {
                val apkExtraMap = FileItemList.loadApkInfo(it.path)
                val map = extraMap.toMutableMap()
                apkExtraMap.forEach { m ->
                    map[m.key] = "${m.value.appName}" +
                            "- V ${m.value.versionName}-${m.value.versionCode}"
                }
                // Assigns a new map instead of mutating the old one, so Compose sees a new state
                // value.
                extraMap = map
                apkExtraMap.putAll(this.apkExtraMap)
                this.apkExtraMap = apkExtraMap
            }
        }
    }

    /**
     * The getter builds a new controller each time it is read.
     */
    override val analyzer: ResultAdController
        get() = ResultAdController(
            placementId = AdPlacement.SimilarPicInterstitial.placementId,
            showAdTime = AdShowTime.OnResultPage,
            showCondition = { loadBigFiles(); true },
        )

    override fun onCleared() {
        HomeKeyDown.unregister(key)
        super.onCleared()
    }

    override fun dispatchAction(action: BigFileAction) {
        when (action) {
            is BigFileAction.AddItem -> {
                viewState = viewState.copy(
                    selectSize = viewState.selectSize + action.item.totalSize,
                    selectItem = (viewState.selectItem + action.item).toMutableList()
                )
            }
            is BigFileAction.RemoveItem -> {
                // Minus on a list drops only the first equal element, and the item's size is
                // subtracted once.
                viewState = viewState.copy(
                    selectSize = viewState.selectSize - action.item.totalSize,
                    selectItem = (viewState.selectItem - action.item).toMutableList()
                )
            }
            // Navigation runs on Main inside routerToResult, which also hides the loading dialog.
            BigFileAction.ToResult -> { viewModelScope.launch { routerToResult() } }
            // Back skips the exit dialog and goes straight to a confirmed exit.
            BigFileAction.Back -> { dispatchAction(BigFileAction.ExitConfirm(true)) }
            BigFileAction.ClickDelete -> {
                // With nothing selected, no confirmation is shown. The page is replaced by the
                // result page with isCompleted false and clearSize 0.
                if (viewState.selectItem.isEmpty()) {
                    val data = mapOf(
                        "isCompleted" to false,
                        "clearSize" to 0L,
                        "from" to FcScanViewModel.action.name
                    )
                    RootNavigator.navigateTo(
                        PageRoute.ClearResult,
                        arguments = JsonUtil.toJson(data),
                        popCurrent = true
                    )
                } else {
                    showDialog = true
                }
            }
            BigFileAction.Dismiss -> Unit
            is BigFileAction.DeleteConfirm -> {
                showDialog = false
                if (action.confirmed) {
                    EventTracker.track(
                        FcScanViewModel.action,
                        "act" to "delete",
                        "from" to FcScanViewModel.pageFrom
                    )
                    showLoadingDialog = true
                    // Deletion runs on IO. Nothing here clears showLoadingDialog; that happens
                    // only in routerToResult. Example: with 300 MB selected and 120 MB cleaned,
                    // cleaningState.size is 180 MB.
                    viewModelScope.launch(Dispatchers.IO) {
                        val clearList = viewState.selectItem.map { it.path }
                        FileDeleter.delete(clearList) { progress, cleanedSize ->
                            cleaningState.value = cleaningState.value.copy(
                                progress = progress,
                                size = viewState.selectSize - cleanedSize
                            )
                        }
                    }
                }
            }
            is BigFileAction.SortByType -> {
                // Choosing the current type again sends no event and does not filter.
                if (currentType != action.type) {
                    EventTracker.track(
                        FcScanViewModel.action,
                        "act" to "sort",
                        "format_condition" to FileItemList.typeLabel(action.type)
                    )
                    currentType = action.type
                    // The type and size filters pick rawJunk out of junkList, the list set by the
                    // analysis, so loosening a filter brings files back.
                    if (action.type == FileType.All) {
                        // All applies only the size threshold, and does so at once. Any other type
                        // also matches fileType and is filtered in a coroutine.
                        viewState = viewState.copy(
                            rawJunk = viewState.junkList.filter { m -> m.totalSize >= currentFilterFileSize.minSize }
                        )
                    } else {
                        viewModelScope.launch {
                            val filterList = viewState.junkList.filter { m ->
                                m.fileType == action.type
                                        && m.totalSize >= currentFilterFileSize.minSize
                            }
                            viewState = viewState.copy(rawJunk = filterList)
                        }
                    }
                }
            }
            is BigFileAction.SortBySize -> {
                if (currentFilterFileSize != action.size) {
                    EventTracker.track(
                        FcScanViewModel.action,
                        "act" to "sort",
                        "size_condition" to action.size.name
                    )
                    currentFilterFileSize = action.size
                    viewModelScope.launch {
                        // Combines the new threshold with the current type, where All matches
                        // every fileType.
                        val filterList = viewState.junkList.filter { m ->
                            m.totalSize >= action.size.minSize
                                    && (currentType == FileType.All || m.fileType == currentType)
                        }
                        viewState = viewState.copy(rawJunk = filterList)
                    }
                }
            }
            is BigFileAction.ExitConfirm -> {
                // The dialog closes on either answer, but only a confirmed answer tracks the exit
                // and goes back.
                showExitDialog = false
                if (action.confirmed) {
                    EventTracker.track(FcScanViewModel.action, "act" to "scanned_exit")
                    RootNavigator.onBackPressed()
                }
            }
        }
    }

    private suspend fun routerToResult() {
        // Switches to Main before navigating and clearing the loading flag; the result page
        // receives the selected size as clearSize.
        withContext(Dispatchers.Main) {
            val param = mutableMapOf(
                "isCompleted" to true,
                "clearSize" to viewState.selectSize,
                "from" to FcScanViewModel.action.name
            )

            RootNavigator.navigateTo(
                PageRoute.ClearResult,
                arguments = JsonUtil.toJson(param),
                popCurrent = true
            )
            showLoadingDialog = false
        }
    }
}
