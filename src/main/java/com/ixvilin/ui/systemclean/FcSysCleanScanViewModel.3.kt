package com.ixvilin.ui.systemclean

import ad.AdPlacement

import analytics.EventTracker as Analytics
import analytics.EventRecord as AnalyticsEvent

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import android.os.Environment

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.viewModelScope

import apk.ApkInfo

import app.AppContext

import cef.bhl.AppGarbageItem
import cef.bhl.apps.AppUtil

import cleaner.FileCleaner

import com.ixvilin.main.Analyzer
import com.ixvilin.main.FcAbsAnalyzeViewModel
import com.ixvilin.main.MainActivity
import com.ixvilin.ui.root.RootNavigator
import com.ixvilin.ui.root.PageRoute
import com.ixvilin.ui.scan.HomeKeyDown
import com.ixvilin.ui.scan.ScanStatus
import com.ixvilin.ui.scan.ScanType
import com.ixvilin.ui.scan.toDisplayCategory

import helper.AdHelper
import helper.BoostHelper

import json.JsonUtil

import app.junk.CleaningState
import junk.FileCategory
import junk.FileTypeUtil
import junk.JunkItem
import junk.JunkType

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import model.JunkTypeItem
import model.ScanViewState

import prefs.AppPrefs

import result.ResultPreloader

import scanner.JunkScanner

import java.io.File

class FcSysCleanScanViewModel(val type: ScanType, val ignoreBoost: Boolean = false) :
    FcAbsAnalyzeViewModel<SysCleanAction>() {

    private var forceScan = false

    var scanJob: Job? = null
    private var scanStartTime: Long = 0

    internal val appResultMap = mutableMapOf<String, MutableSet<AppGarbageItem>>()

    var showBackInterruptDialog: MutableState<Boolean> = mutableStateOf(false)
    var showExitDialog: MutableState<Boolean> = mutableStateOf(false)

    val resultListMap = mutableStateMapOf<JunkType, List<JunkItem>>()

    var junkTypeList = mutableStateMapOf(
        JunkType.SystemJunk to JunkTypeItem(JunkType.SystemJunk),
        JunkType.ApkFileJunk to JunkTypeItem(JunkType.ApkFileJunk),
        JunkType.AdSpam to JunkTypeItem(JunkType.AdSpam),
        JunkType.AppCache to JunkTypeItem(JunkType.AppCache),
        JunkType.UninstallLeftOvers to JunkTypeItem(JunkType.UninstallLeftOvers)
    )

    var viewState by mutableStateOf(ScanViewState())

    var expandType by mutableStateOf(JunkType.UnKnown)

    val apkExtraMap = mutableStateMapOf<String, ApkInfo>()
    var extraMap = mutableStateMapOf<String, String>()

    var showLoadingDialog by mutableStateOf(false)

    var cleaningState = mutableStateOf(CleaningState())

    /**
     * canBoost is read once, at construction, so the AppBoost row and scan depend on its state at
     * that time.
     */
    var canBoost by mutableStateOf(
        BoostHelper.isBoostEnabled() && !BoostHelper.isRecentlyBoosted()
    )

    /**
     * A new Analyzer is built on every read. The callback returns false, and no scan starts, when
     * permission is missing and makeForceScan was not called. forceScan is reset, so each force
     * covers one scan only.
     */
    override val analyzer: Analyzer
        get() = Analyzer(adPlm.key, autoStart = false, beforeAdCallback = analyze@{
            if (!hasPermission() && !forceScan) {
                return@analyze false
            }
            forceScan = false
            dispatchSuspendAction(SysCleanAction.StartScan)

            if (pageFrom == "dev_scan") {
                viewModelScope.launch(Dispatchers.IO) {
                    scanner.devScan()
                }
            }
            true
        })

    init {
        // This assigns the companion's shared action, so the newest instance sets the event key
        // for every instance. onCleared unregisters by that same key.
        action = type.toDisplayCategory()
        if (canBoost) {
            junkTypeList[JunkType.AppBoost] = JunkTypeItem(JunkType.AppBoost)
        }
    }

    private val adPlm: AdPlacement
        get() {
            return when (type) {
                ScanType.Apk, ScanType.BigFile -> AdPlacement.LargeFileInterstitial

                ScanType.System, ScanType.LogFile -> AdPlacement.CleanInterstitial

                ScanType.EmptyFolder -> AdPlacement.EmptyFolderInterstitial

                ScanType.Duplicate -> AdPlacement.DuplicateFileInterstitial
            }
        }

    override fun onCleared() {
        HomeKeyDown.unregister(action.key)
        super.onCleared()
    }

    /**
     * StartScan must go through dispatchSuspendAction, and calling it here throws.
     */
    override fun dispatchAction(action: SysCleanAction) {
        if (action == SysCleanAction.StartScan) {
            throw Exception("Please call in suspend")
        } else if (action == SysCleanAction.ConfirmInterrupt) {
            showBackInterruptDialog.value = false
            MainActivity.instance?.let {
                AdHelper.showInterstitial(
                    it,
                    AdPlacement.BackHomeInterstitial.key
                )
            }
            RootNavigator.navigateTo(PageRoute.Tab, true)
            scanJob?.cancel()
        } else if (action == SysCleanAction.Back) {
            // Back after completion asks whether to exit. At any other stage it asks whether to
            // interrupt the scan.
            when (viewState.status) {
                ScanStatus.Compelete -> {
                    showExitDialog.value = true
                }

                else -> {
                    showBackInterruptDialog.value = true
                }
            }
        } else if (action == SysCleanAction.DismissInterrupt) {
            showBackInterruptDialog.value = false
        } else if (action is SysCleanAction.ToggleExpand) {
            // Toggling the expanded type collapses it to UnKnown; any other type becomes the
            // expanded one.
            expandType = if (expandType == action.type) JunkType.UnKnown else action.type
        } else if (action is SysCleanAction.CheckItem) {
            val cleaningList = viewState.cleaningList.toMutableList()
            cleaningList.add(action.item)

            // checkedSize moves by this item's size only. The list is copied so that the new
            // viewState holds a new list.
            viewState = viewState.copy(
                checkedSize = viewState.checkedSize + action.item.size,
                cleaningList = cleaningList
            )
        } else if (action is SysCleanAction.UncheckItem) {
            val cleaningList = viewState.cleaningList.toMutableList()
            cleaningList.remove(action.item)

            viewState = viewState.copy(
                checkedSize = viewState.checkedSize - action.item.size,
                cleaningList = cleaningList
            )
        } else if (action == SysCleanAction.Analyze) {
            // Analyze only runs through dispatchSuspendAction.
        } else if (action == SysCleanAction.Clean) {
            Analytics.logEvent(
                Companion.action,
                "all_file" to if (hasPermission()) "true" else "false",
                "act" to "delete",
                "from" to pageFrom
            )

            showLoadingDialog = true

            // Progress restarts at 0 for each clean, and the total comes from the current
            // selection.
            cleaningState.value =
                cleaningState.value.copy(progress = 0f, cleanItemSize = viewState.checkedSize)

            viewModelScope.launch(Dispatchers.IO) {
                // recordBoost is called once for each AppBoost item in the selection. Only paths
                // are passed to the cleaner.
                val cleaningList = viewState.cleaningList.map {
                    if (it.type == JunkType.AppBoost) {
                        BoostHelper.recordBoost()
                        FileCleaner.onAppBoost?.invoke(it.size)
                    }
                    it.path
                }
                // The cleaner's progress replaces cleaningState from the IO coroutine.
                FileCleaner.clean(cleaningList) { state ->
                    cleaningState.value = state
                }
            }
        } else if (action is SysCleanAction.CheckType) {
            // The type's items are appended to the current selection, and checkedSize is
            // recomputed from the whole list rather than incremented.
            val cleaningList = viewState.cleaningList.toMutableList()
            val list = resultListMap[action.type] ?: emptyList()
            cleaningList.addAll(list)

            var size = 0L
            cleaningList.forEach { size += it.size }

            viewState = viewState.copy(
                checkedSize = size, cleaningList = cleaningList
            )
        } else if (action is SysCleanAction.UncheckType) {
            // Every item of the type is dropped, and the size is recomputed from what remains.
            val cleaningList = viewState.cleaningList.filter {
                it.type != action.type
            }.toMutableList()

            var size = 0L
            cleaningList.forEach { size += it.size }

            viewState = viewState.copy(
                checkedSize = size, cleaningList = cleaningList
            )
        } else if (action == SysCleanAction.ToResultPage) {
            viewModelScope.launch {
                routerToResultPage()
            }
        } else if (action is SysCleanAction.ExitDialog) {
            showExitDialog.value = false
            if (action.confirm) {
                RootNavigator.navigateTo(PageRoute.Tab, true)
                MainActivity.instance
                    ?.let { AdHelper.showInterstitial(it, AdPlacement.BackHomeInterstitial.key) }
                scanJob?.cancel()
            }
        }
    }

    fun hasPermission(): Boolean {
        // On R and later, all-files access is required. From M to Q, the runtime write permission
        // is checked. Below M, storage permission is granted at install, so this returns true.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Environment.isExternalStorageManager()
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            (AppContext.getInstance()
                .checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
        } else {
            true
        }
    }

    /**
     * A request is needed when boost is off, when boost is ignored, or when permissions were never
     * requested before.
     */
    fun needReqPermission(): Boolean {
        return !BoostHelper.isBoostEnabled() || ignoreBoost || !AppPrefs()
            .isPermissionRequested()
    }

    fun needShowPermissionBar(): Boolean {
        return !AppUtil.hasRecentUsage() && resultListMap[JunkType.AppCache].isNullOrEmpty()
    }

    fun makeForceScan() {
        forceScan = true
    }

    override suspend fun dispatchSuspendAction(action: SysCleanAction) {
        if (action is SysCleanAction.Analyze) {
            startAnalyze()
        } else if (action is SysCleanAction.StartScan) {
            scanStartTime = System.currentTimeMillis()
            HomeKeyDown.register(Companion.action.key) {
                Analytics.logEvent(
                    Companion.action,
                    "act" to if (viewState.status == ScanStatus.Compelete)
                        "scanned_home_exit" else "scan_home_exit",
                    "all_file" to if (hasPermission()) "true" else "false"
                )
            }

            viewState = ScanViewState(status = ScanStatus.Scanning)

            Analytics.logEvent(
                type.toDisplayCategory(),
                "act" to "scan",
                "from" to pageFrom,
                "all_file" to if (hasPermission()) "true" else "false"
            )

            // The scan runs on its own MainScope rather than viewModelScope, so clearing this view
            // model does not stop it. Only ConfirmInterrupt and a confirmed ExitDialog cancel it
            // through scanJob.
            scanJob = MainScope().launch(Dispatchers.IO) {
                // Only the system clean runs the junk scans; other types go straight to completion.
                when (type) {
                    ScanType.System -> {
                        // Each lazy async is awaited straight away, so AppCache,
                        // UninstallLeftOvers and AppBoost run one after another, in that order.
                        async(start = CoroutineStart.LAZY) {
                            startScan(JunkType.AppCache)
                        }.await()

                        async(start = CoroutineStart.LAZY) {
                            startScan(JunkType.UninstallLeftOvers)
                        }.await()

                        if (canBoost) {
                            async(start = CoroutineStart.LAZY) {
                                startScan(JunkType.AppBoost)
                            }.await()
                        }

                        // awaitAll starts all three lazy jobs before waiting, so these three scans
                        // run in parallel.
                        listOf(
                            async(start = CoroutineStart.LAZY) {
                                startScan(JunkType.SystemJunk)
                            },
                            async(start = CoroutineStart.LAZY) {
                                startScan(JunkType.ApkFileJunk)
                            },
                            async(start = CoroutineStart.LAZY) {
                                startScan(JunkType.AdSpam)
                            },
                        ).awaitAll()
                    }

                    else -> {
                    }
                }

                // Elapsed time is in milliseconds, kept as a string in the shared companion.
                scanUsedTime = (System.currentTimeMillis() - scanStartTime).toString()
                Analytics.logEvent(
                    Companion.action,
                    "act" to "scan_complete",
                    "from" to pageFrom,
                    "scan_time" to scanUsedTime,
                    "all_file" to if (hasPermission()) "true" else "false",
                    "first_scan" to AppPrefs().isFirstScan().toString(),
                    "permission_usage" to AppUtil.hasRecentUsage().toString()
                )

                // The status is written on Main after all scans have finished.
                withContext(Dispatchers.Main) {
                    viewState = viewState.copy(status = ScanStatus.Compelete)
                }
            }
        }
    }

    internal fun routeToNoJunkResultPage() {
        Analytics.logEvent(
            type.toDisplayCategory(),
            "act" to "not_scanned",
            "from" to pageFrom,
            "all_file" to if (hasPermission()) "true" else "false",
            "hasAppCache" to appResultMap["AppCache"]?.size.toString(),
            "fake" to (appResultMap["UninstallLeftOvers"]?.firstOrNull()?.name == "fake").toString()
        )
        // isCompleted false with clearSize 0 marks a result where nothing was cleaned.
        val params = mapOf(
            "isCompleted" to false,
            "clearSize" to 0L,
            "from" to action.key
        )
        ResultPreloader.preload()
        val clearResultRoute = JsonUtil.toJson(params)
        // cleared = true is passed so the result screen replaces this one.
        RootNavigator.navigateFromPending(PageRoute.ClearResult, params = clearResultRoute, popCurrent = true)
    }

    internal suspend fun updateCalState(junkType: JunkType, list: List<JunkItem>) {
        // The sum is computed on IO. The result map and the type row are then written together on
        // Main.
        val totalSize = withContext(Dispatchers.IO) {
            list.sumOf { it.size }
        }
        withContext(Dispatchers.Main) {
            resultListMap[junkType] = list
            junkTypeList[junkType] = JunkTypeItem(junkType, size = totalSize)
        }
    }

    /**
     * Empty paths and paths the app cannot write are skipped, so they add nothing to scannedSize.
     */
    internal fun updateScanItemState(scope: CoroutineScope, path: String) {
        if (path == "") {
            return
        }
        val file = File(path)
        if (!file.canWrite()) {
            return
        }
        if (file.isFile) {
            val category = FileTypeUtil.categoryOf(path)
            if (category == FileCategory.APKFile) {
                // APK and media details load in viewModelScope, outside the scan's scope, so the
                // scan does not wait for them.
                viewModelScope.launch(Dispatchers.IO) {
                    ApkInfo.load(path)?.let { apkExtraMap[path] = it }
                }
            } else if (category == FileCategory.Media) {
                viewModelScope.launch(Dispatchers.IO) {
                    scanner.readMediaInfo(path)?.let { extraMap[path] = it }
                }
            }
        }
        scope.launch(Dispatchers.IO) {
            viewState = viewState.copy(
                scanningPath = path,
                scannedSize = viewState.scannedSize + file.length()
            )
        }
    }

    internal suspend fun startScan(junkType: JunkType) {
        // coroutineScope does not return until every launch that updateScanItemState made in it
        // has finished. This means the scanning progress is settled before the totals are
        // published.
        coroutineScope {
            val result = scanner.scan(junkType) { path ->
                updateScanItemState(this, path)
            }
            updateCalState(junkType, result)
        }
    }

    private suspend fun routerToResultPage() {
        withContext(Dispatchers.Main) {
            showLoadingDialog = false
            val params = mapOf(
                "isCompleted" to true,
                "clearSize" to viewState.checkedSize,
                "from" to action.key
            )
            ResultPreloader.preload()
            val clearResultRoute = JsonUtil.toJson(params)
            RootNavigator.navigateFromPending(PageRoute.ClearResult, params = clearResultRoute, popCurrent = true)
        }
    }

    companion object {
        private const val defTimeOutDelay = 5000
        private const val minTimeOutDelay = 3000

        /**
         * These fields are shared by every instance and are not reset between scans.
         */
        var pageFrom: String = ""
        var action: AnalyticsEvent = AnalyticsEvent.Default
            private set
        var scanUsedTime = ""
        val scanner = JunkScanner()
    }
}
