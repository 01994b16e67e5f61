/*
 * Runs the system-clean screen. A scan fills a result list and a summary row for each junk
 * category. The user builds a selection of items with a running checked size, and Clean deletes
 * the selected paths and then routes to a result page. A scan starts through
 * dispatchSuspendAction(StartScan), which the analyzer's show condition calls; each category goes
 * through startScan, which passes found paths to updateScanItemState and stores the finished list
 * through updateCalState. Compose state is written on the Main dispatcher, while sizing and extra
 * loading run on IO in the small loader classes at the end.
 */
package com.ixvilin.ui.systemclean

import ads.AdPlacement

import analytics.EventRecord
import analytics.EventTracker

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

import apk.ApkExtraInfo

import app.AppContext

import cef.bhl.AppGarbageItem
import cef.bhl.apps.AppUtil

import cleaner.FileDeleter
import cleaner.getTotalSize
import cleaner.loadApkExtras
import cleaner.loadExtras
import cleaner.sumFileSize

import com.ixvilin.main.FcAbsAnalyzeViewModel
import com.ixvilin.main.MainActivity
import com.ixvilin.main.ResultAdController
import com.ixvilin.ui.root.RootNavigator
import com.ixvilin.ui.root.PageRoute
import com.ixvilin.ui.scan.HomeKeyDown
import com.ixvilin.ui.scan.ScanStatus
import com.ixvilin.ui.scan.ScanType
import com.ixvilin.ui.scan.toDisplayCategory

import helper.BoostHelper

import interstitial.InterstitialHelper

import json.JsonUtil

import app.junk.CleanCategory
import app.junk.CleaningState
import app.junk.FileItemList
import app.junk.FileType
import app.junk.JunkDetail

import junkclass.JunkClassItem

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import notification.prefs.LocalNotifyPrefs

import permission.PermissionStatus
import permission.permissionStatus

import prefs.ScanPrefs

import result.ResultPreloader

import scanner.FileScanner

import scanstate.FcSysCleanViewState
import scanstate.ScanState

import java.io.File

//此类 整合了系统清理的 观察集合、扫描完成的弹框、获取扫描结果的数据、变量列表资源、数据集合方法、执行扫描方法、低内存检测方法

/**
 * The system clean page (junk_detail): scans the junk categories of [type] one row each, lets the
 * user check items and whole rows, and deletes the checked ones.
 */
class FcSysCleanScanViewModel(val type: ScanType, val ignoreBoost: Boolean = false) :
    FcAbsAnalyzeViewModel<SysCleanAction>() {

    /**
     * Set only by makeForceScan. It lets the analyzer's show condition start a scan without
     * storage permission, and that condition clears it once the scan is dispatched.
     */
    private var forceScan = false

    /**
     * The running scan. It is launched in its own MainScope, not viewModelScope, so onCleared does
     * not cancel it; only ConfirmInterrupt and a confirmed ExitDialog do.
     */
    var scanJob: Job? = null
    /**
     * Set when StartScan runs; scanUsedTime is the difference between this and the time the scan
     * finishes, in milliseconds.
     */
    private var scanStartTime: Long = 0

    /**
     * Read only by routeToNoJunkResultPage, which looks it up with the string keys "AppCache" and
     * "UninstallLeftOvers" for its event.
     */
    internal val appResultMap = mutableMapOf<String, MutableSet<AppGarbageItem>>()

    /**
     * Back during any status other than Compelete shows this dialog; ConfirmInterrupt and
     * DismissInterrupt hide it.
     */
    var showBackInterruptDialog: MutableState<Boolean> = mutableStateOf(false)
    /**
     * Back after the scan is Compelete shows this dialog instead; ExitDialog hides it.
     */
    var showExitDialog: MutableState<Boolean> = mutableStateOf(false)

    /**
     * A category has an entry here only after its scan finished, so lookups fall back to an empty
     * list until then.
     */
    val resultListMap = mutableStateMapOf<CleanCategory, List<JunkDetail>>()

    /**
     * One summary row per category, starting in its default state. updateCalState replaces a row
     * when its scan finishes, and JunkResultUpdater needs the row to exist already.
     */
    var junkTypeList = mutableStateMapOf(
        CleanCategory.SystemJunk to JunkClassItem(CleanCategory.SystemJunk),
        CleanCategory.ApkFileJunk to JunkClassItem(CleanCategory.ApkFileJunk),
        CleanCategory.AdSpam to JunkClassItem(CleanCategory.AdSpam),
        CleanCategory.AppCache to JunkClassItem(CleanCategory.AppCache),
        CleanCategory.UninstallLeftOvers to JunkClassItem(CleanCategory.UninstallLeftOvers)
    )

    /**
     * Always replaced with a copy, never changed in place, so each change triggers recomposition;
     * it holds the status, the selection, checkedSize and scannedSize.
     */
    var viewState by mutableStateOf(FcSysCleanViewState())

    /**
     * The category whose row is open; UnKnown means none is open.
     */
    var expandType by mutableStateOf(CleanCategory.UnKnown)

    /**
     * Keyed by APK file path and filled by ApkExtraLoader while the scan runs.
     */
    val apkExtraMap = mutableStateMapOf<String, ApkExtraInfo>()
    /**
     * Keyed by media file path and filled by ExtraMapLoader while the scan runs.
     */
    var extraMap = mutableStateMapOf<String, String>()

    var showLoadingDialog by mutableStateOf(false)

    /**
     * Clean resets it to progress 0 with cleanItemSize equal to checkedSize, then each state that
     * FileDeleter reports replaces it.
     */
    var cleaningState = mutableStateOf(CleaningState())

    /**
     * Read once at construction. It decides both whether the AppBoost row exists and whether the
     * System scan runs the AppBoost category.
     */
    var canBoost by mutableStateOf(
        BoostHelper.isBoostEnabled() && !BoostHelper.isRecentlyBoosted()
    )

    /**
     * A new controller is built on every read. The condition returns false, and no scan starts,
     * when permission is missing and makeForceScan was not called. forceScan is reset, so each
     * force covers one scan only.
     */
    override val analyzer: ResultAdController
        get() = ResultAdController(adPlm.key, autoShow = false, showCondition = analyze@{
            if (!hasPermission() && !forceScan) {
                return@analyze false
            }
            forceScan = false
            // StartScan only launches scanJob and returns, so the condition returns true without
            // waiting for the scan to finish.
            dispatchSuspendAction(SysCleanAction.StartScan)

            // For the dev_scan origin, an extra devScan runs on IO beside the normal scan and is
            // never awaited.
            if (pageFrom == "dev_scan") {
                viewModelScope.launch(Dispatchers.IO) {
                    fileScanner.devScan()
                }
            }
            true
        })

    init {
        action = type.toDisplayCategory()
        // The AppBoost row is added only here, so JunkResultUpdater's all-complete check waits for
        // AppBoost only when canBoost was true.
        if (canBoost) {
            junkTypeList[CleanCategory.AppBoost] = JunkClassItem(CleanCategory.AppBoost)
        }
    }

    /**
     * Chooses the interstitial placement whose key the analyzer uses. The when is an expression,
     * so each ScanType needs a branch here.
     */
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
        // Removes the home-key callback that StartScan registers.
        HomeKeyDown.unregister(action.key)
        super.onCleared()
    }

    override fun dispatchAction(action: SysCleanAction) {
        if (action == SysCleanAction.StartScan) {
            // StartScan has to go through dispatchSuspendAction; sending it here always throws.
            throw Exception("Please call in suspend")
        } else if (action == SysCleanAction.ConfirmInterrupt) {
            showBackInterruptDialog.value = false
            // The interstitial is skipped when there is no activity instance, but navigation and
            // cancelling still happen.
            MainActivity.instance?.let {
                InterstitialHelper.show(
                    it,
                    AdPlacement.BackHomeInterstitial.key
                )
            }
            RootNavigator.navigateTo(PageRoute.Tab, true)
            // A null job, meaning no scan was started, is skipped.
            scanJob?.cancel()
        } else if (action == SysCleanAction.Back) {
            // Only Compelete leads to the exit dialog; any other status, including one before any
            // scan, leads to the interrupt dialog.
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
            expandType = if (expandType == action.type) CleanCategory.UnKnown else action.type
        } else if (action is SysCleanAction.CheckItem) {
            val cleaningList = viewState.cleaningList.toMutableList()
            // Nothing stops an item from being added twice, so callers must not check an item that
            // is already checked, or its size counts twice. For example, checkedSize 100 plus an
            // item of 40 gives 140.
            cleaningList.add(action.item)

            viewState = viewState.copy(
                checkedSize = viewState.checkedSize + action.item.totalSize,
                cleaningList = cleaningList
            )
        } else if (action is SysCleanAction.UncheckItem) {
            val cleaningList = viewState.cleaningList.toMutableList()
            // The size is subtracted even if the item was not in the list, so checkedSize stays
            // right only when the item had been checked.
            cleaningList.remove(action.item)

            viewState = viewState.copy(
                checkedSize = viewState.checkedSize - action.item.totalSize,
                cleaningList = cleaningList
            )
        } else if (action == SysCleanAction.Analyze) {
            // Analyze only runs through dispatchSuspendAction.
        } else if (action == SysCleanAction.Clean) {
            EventTracker.logEvent(
                Companion.action,
                "all_file" to if (hasPermission()) "true" else "false",
                "act" to "delete",
                "from" to pageFrom
            )

            // The loading dialog stays up until routerToResultPage hides it.
            showLoadingDialog = true

            cleaningState.value =
                cleaningState.value.copy(progress = 0f, cleanItemSize = viewState.checkedSize)

            viewModelScope.launch(Dispatchers.IO) {
                // AppBoost items record a boost and report their size to onAppBoost, but their
                // path still goes to FileDeleter with all the others.
                val cleaningList = viewState.cleaningList.map {
                    if (it.type == CleanCategory.AppBoost) {
                        BoostHelper.recordBoost()
                        FileDeleter.onAppBoost?.invoke(it.totalSize)
                    }
                    it.path
                }
                FileDeleter.clean(cleaningList) { state ->
                    cleaningState.value = state
                }
            }
        } else if (action is SysCleanAction.CheckType) {
            // The type's items not checked yet are added to the current selection, and
            // checkedSize is recomputed from the whole list rather than incremented.
            val cleaningList = viewState.cleaningList.toMutableList()
            // A category whose scan has not finished gives an empty list, so CheckType adds
            // nothing. Example: a(10) and b(20) in the type, with b(20) and c(5) already selected,
            // adds a, and checkedSize becomes 35.
            val list = resultListMap[action.type] ?: emptyList()
            cleaningList.addAll(list.filter { it !in cleaningList })

            var size = 0L
            cleaningList.forEach { size += it.totalSize }

            viewState = viewState.copy(
                checkedSize = size, cleaningList = cleaningList
            )
        } else if (action is SysCleanAction.UncheckType) {
            // Keeps only the items of other types and sums their sizes again, so the result does
            // not depend on the earlier checkedSize.
            val cleaningList = viewState.cleaningList.filter {
                it.type != action.type
            }.toMutableList()

            var size = 0L
            cleaningList.forEach { size += it.totalSize }

            viewState = viewState.copy(
                checkedSize = size, cleaningList = cleaningList
            )
        } else if (action == SysCleanAction.ToResultPage) {
            // routerToResultPage switches to Main itself, so it is launched on viewModelScope.
            viewModelScope.launch {
                routerToResultPage()
            }
        } else if (action is SysCleanAction.ExitDialog) {
            showExitDialog.value = false
            // Dismissing without confirm only hides the dialog; the scan keeps running.
            if (action.confirm) {
                RootNavigator.navigateTo(PageRoute.Tab, true)
                MainActivity.instance
                    ?.let { InterstitialHelper.show(it, AdPlacement.BackHomeInterstitial.key) }
                scanJob?.cancel()
            }
        }
    }

    fun hasPermission(): Boolean {
        // From Android R on, all-files access is required; from M to Q, the runtime write
        // permission; below M, it counts as granted.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Environment.isExternalStorageManager(Environment.getExternalStorageDirectory())
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            (AppContext.getInstance()
                .checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
        } else {
            true
        }
    }

    fun needReqPermission(): Boolean {
        // True when boost is disabled, when ignoreBoost is set, or when the permission has never
        // been requested.
        return !BoostHelper.isBoostEnabled() || ignoreBoost || !ScanPrefs()
            .isPermissionRequested()
    }

    fun needShowPermissionBar(): Boolean {
        // The bar shows when there is no recent usage access and the AppCache results are missing
        // or empty.
        return !AppUtil.hasRecentUsage() && resultListMap[CleanCategory.AppCache].isNullOrEmpty()
    }

    fun makeForceScan() {
        forceScan = true
    }

    override suspend fun dispatchSuspendAction(action: SysCleanAction) {
        if (action is SysCleanAction.Analyze) {
            startAnalyze()
        } else if (action is SysCleanAction.StartScan) {
            scanStartTime = System.currentTimeMillis()
            // The callback checks the status when the key is pressed, so the same registration
            // logs either a scanned or a scanning exit.
            HomeKeyDown.register(Companion.action.key) {
                EventTracker.logEvent(
                    Companion.action,
                    "act" to if (viewState.status == ScanStatus.Compelete)
                        "scanned_home_exit" else "scan_home_exit",
                    "all_file" to if (hasPermission()) "true" else "false"
                )
            }

            // A fresh state clears any earlier selection, checkedSize and scannedSize before the
            // scan begins.
            viewState = FcSysCleanViewState(status = ScanStatus.Scanning)

            EventTracker.logEvent(
                type.toDisplayCategory(),
                "act" to "scan",
                "from" to pageFrom,
                "all_file" to if (hasPermission()) "true" else "false"
            )

            // The job runs in a new MainScope on IO, so this method returns at once and the scan
            // outlives viewModelScope.
            scanJob = MainScope().launch(Dispatchers.IO) {
                // Only the system clean runs the junk scans; other types go straight to completion.
                when (type) {
                    ScanType.System -> {
                        // Each lazy async is awaited straight away, so AppCache,
                        // UninstallLeftOvers and then AppBoost run one after another, in that
                        // order.
                        async(start = CoroutineStart.LAZY) {
                            startScan(CleanCategory.AppCache)
                        }.await()

                        async(start = CoroutineStart.LAZY) {
                            startScan(CleanCategory.UninstallLeftOvers)
                        }.await()

                        if (canBoost) {
                            async(start = CoroutineStart.LAZY) {
                                startScan(CleanCategory.AppBoost)
                            }.await()
                        }

                        // awaitAll starts the three lazy deferreds together, so these three
                        // categories scan at the same time, and it returns when all are done.
                        listOf(
                            async(start = CoroutineStart.LAZY) {
                                startScan(CleanCategory.SystemJunk)
                            },
                            async(start = CoroutineStart.LAZY) {
                                startScan(CleanCategory.ApkFileJunk)
                            },
                            async(start = CoroutineStart.LAZY) {
                                startScan(CleanCategory.AdSpam)
                            },
                        ).awaitAll()
                    }

                    else -> {
                    }
                }

                // Stored in the companion as elapsed milliseconds in text form, so later readers
                // see the last scan's value.
                scanUsedTime = (System.currentTimeMillis() - scanStartTime).toString()
                EventTracker.logEvent(
                    Companion.action,
                    "act" to "scan_complete",
                    "from" to pageFrom,
                    "scan_time" to scanUsedTime,
                    "all_file" to if (hasPermission()) "true" else "false",
                    "first_scan" to ScanPrefs().isFirstScan().toString(),
                    "permission_usage" to AppUtil.hasRecentUsage().toString()
                )

                // For types other than System, nothing is scanned, so the status turns Compelete
                // almost at once.
                withContext(Dispatchers.Main) {
                    viewState = viewState.copy(status = ScanStatus.Compelete)
                }
            }
        }
    }

    /**
     * Opens the result page for an empty scan, with isCompleted false and clearSize 0, and logs
     * how many AppCache entries appResultMap holds.
     */
    internal fun routeToNoJunkResultPage() {
        EventTracker.logEvent(
            type.toDisplayCategory(),
            "act" to "not_scanned",
            "from" to pageFrom,
            "all_file" to if (hasPermission()) "true" else "false",
            "hasAppCache" to appResultMap["AppCache"]?.size.toString(),
            "fake" to (appResultMap["UninstallLeftOvers"]?.firstOrNull()?.name == "fake").toString()
        )
        val params = mapOf(
            "isCompleted" to false,
            "clearSize" to 0L,
            "from" to action.key
        )
        // The result data is preloaded before the route is pushed.
        ResultPreloader.preload()
        val clearResultRoute = JsonUtil.toJson(params)
        // popCurrent = true is passed so the result screen replaces this one.
        RootNavigator.navigateFromPending(PageRoute.ClearResult, params = clearResultRoute, popCurrent = true)
    }

    /**
     * Sums on IO, then writes both maps on Main. The row is rebuilt instead of copied, so any
     * other fields of the row go back to their defaults. Example: items of 10 and 30 give a size
     * of 40.
     */
    internal suspend fun updateCalState(junkType: CleanCategory, list: List<JunkDetail>) {
        val totalSize = withContext(Dispatchers.IO) {
            list.sumOf { it.totalSize }
        }
        withContext(Dispatchers.Main) {
            resultListMap[junkType] = list
            junkTypeList[junkType] = JunkClassItem(junkType, size = totalSize, state = ScanState.complete)
        }
    }

    internal fun updateScanItemState(scope: CoroutineScope, path: String?) {
        // An empty or null path is ignored. A path that cannot be written is skipped entirely, so
        // it adds no size and no extras.
        if (path == null || path == "") {
            return
        }
        val file = File(path)
        if (!file.canWrite()) {
            return
        }
        // Only files get extras: APKs go to ApkExtraLoader and media files to ExtraMapLoader. Both
        // run on viewModelScope, so startScan does not wait for them.
        if (file.isFile) {
            val category = FileItemList.categoryOf(path)
            if (category == FileType.APKFile) {
                viewModelScope.launch(Dispatchers.IO) {
                    ApkExtraLoader(path, this@FcSysCleanScanViewModel).invoke()
                }
            } else if (category.isMedia) {
                viewModelScope.launch(Dispatchers.IO) {
                    ExtraMapLoader(path, this@FcSysCleanScanViewModel).invoke()
                }
            }
        }
        // The loader adds to scannedSize on Main, so parallel scans do not lose each other's
        // increments.
        scope.launch(Dispatchers.IO) {
            FileSizeLoader(file, this@FcSysCleanScanViewModel, path).invoke()
        }
    }

    /**
     * The scan callback receives this coroutineScope, so the FileSizeLoaders are its children, and
     * startScan returns only after they all finish.
     */
    internal suspend fun startScan(junkType: CleanCategory) {
        coroutineScope {
            val result = fileScanner.scan(junkType) { path ->
                updateScanItemState(this, path)
            }
            // This runs as soon as the scan returns, possibly before every launched size load has
            // been added to scannedSize.
            updateCalState(junkType, result)
        }
    }

    /**
     * Hides the loading dialog, logs success, and passes checkedSize as clearSize, so the
     * selection must still be intact when this runs.
     */
    private suspend fun routerToResultPage() {
        withContext(Dispatchers.Main) {
            showLoadingDialog = false
            JunkCleanReporter().invoke()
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

    fun getCategoryResults(category: CleanCategory): List<JunkDetail> {
        return resultListMap[category] ?: emptyList()
    }

    fun getJunkTypeInfo(category: CleanCategory): JunkClassItem? {
        return junkTypeList[category]
    }

    // Runs every category scan, then finishes up on the main thread
    suspend fun startAllScan() {
        // A new IO scope, not viewModelScope, runs all six categories at once. Unlike StartScan,
        // this includes AppBoost whether or not canBoost is true.
        val allScanScope = CoroutineScope(Dispatchers.IO)
        listOf(
            allScanScope.launch { startScan(CleanCategory.AppCache) },
            allScanScope.launch { startScan(CleanCategory.UninstallLeftOvers) },
            allScanScope.launch { startScan(CleanCategory.AppBoost) },
            allScanScope.launch { startScan(CleanCategory.SystemJunk) },
            allScanScope.launch { startScan(CleanCategory.AdSpam) },
            allScanScope.launch { startScan(CleanCategory.ApkFileJunk) }
        ).joinAll()
        withContext(Dispatchers.Main) {
            // Clears the permission status and any open interrupt dialog once every scan has
            // joined.
            permissionStatus.update { PermissionStatus.Idle }
            showBackInterruptDialog.value = false
            // The clean time is recorded when the scans end, before anything is deleted.
            LocalNotifyPrefs.lastCleanTime = System.currentTimeMillis()
            // No category found anything
            if (resultListMap.values.firstOrNull { it.isNotEmpty() } == null) {
                routeToNoJunkResultPage()
            }
        }
    }

    fun getResultMap(): Map<CleanCategory, List<JunkDetail>> {
        // Returns the live state map itself, so callers see later updates.
        return resultListMap
    }

    fun getAllJunkSize(): Long {
        // Sums every finished category except those in skipTypeList. Example: SystemJunk 100 and
        // AppBoost 50 give 100.
        var size: Long = 0
        resultListMap.forEach {
            if (it.key !in skipTypeList) {
                size += getJunkSize(it.key)
            }
        }
        return size
    }

    fun getJunkSize(category: CleanCategory): Long {
        // A missing category gives 0.
        return resultListMap[category]?.sumOf { it.totalSize } ?: 0
    }

    fun hasDryMemory(scope: CoroutineScope) {
    }

    companion object {
        private const val defTimeOutDelay = 5000
        private const val minTimeOutDelay = 3000

        /** Boost frees memory, not storage, so its row is not junk size. */
        private val skipTypeList = listOf(CleanCategory.AppBoost)

        /**
         * Shared by every instance. It goes into event parameters and decides whether the analyzer
         * also runs devScan.
         */
        var pageFrom: String = ""
        var action: EventRecord = EventRecord.Default
            private set
        var scanUsedTime = ""

        /**
         * One scanner is shared by every instance and by both scan paths.
         */
        val fileScanner = FileScanner()
    }
}

/**
 * Measures one path off Main, then adds the size on Main. scanningPath ends up as the path whose
 * measuring finished last, not the one found last.
 */
class FileSizeLoader(private val file: File, private val viewModel: FcSysCleanScanViewModel, private val path: String) {
    suspend fun invoke() {
        val size = getTotalSize(file)
        withContext(Dispatchers.Main) {
            viewModel.viewState = viewModel.viewState.copy(
                scanningPath = path,
                scannedSize = viewModel.viewState.scannedSize + size
            )
        }
    }
}

/**
 * loadApkExtras returns a map; only the entry for this path is stored, and nothing is stored when
 * it has none.
 */
class ApkExtraLoader(private val path: String, private val viewModel: FcSysCleanScanViewModel) {
    suspend fun invoke() {
        val result = path.loadApkExtras()
        withContext(Dispatchers.Main) {
            result[path]?.let { viewModel.apkExtraMap[path] = it }
        }
    }
}

/**
 * Stores nothing when loadExtras returns null or has no entry for this path.
 */
class ExtraMapLoader(private val path: String, private val viewModel: FcSysCleanScanViewModel) {
    suspend fun invoke() {
        val result = path.loadExtras()
        withContext(Dispatchers.Main) {
            result?.get(path)?.let { viewModel.extraMap[path] = it }
        }
    }
}

/**
 * Records a finished category and also appends its items and size to viewState. It writes Compose
 * state without switching to Main, so it must be called from the Main thread. Calling it twice for
 * the same category appends the items twice.
 */
class JunkResultUpdater(private val viewModel: FcSysCleanScanViewModel, private val category: CleanCategory, private val allItems: List<JunkDetail>, private val totalSize: Long) {
    suspend fun invoke() {
        viewModel.resultListMap[category] = allItems
        // The category must already have an entry in junkTypeList, or this line throws. Its state
        // must be set to complete before the completion check below runs.
        viewModel.junkTypeList[category] = viewModel.junkTypeList[category]!!.copy(state = ScanState.complete, size = totalSize)
        val state = viewModel.viewState
        val newItems = viewModel.viewState.items.toMutableList()
        newItems.addAll(allItems)
        viewModel.viewState = state.copy(
            totalSize = viewModel.viewState.totalSize + totalSize,
            // The scan only counts as complete once every category has finished
            status = if (viewModel.junkTypeList.any { it.value.state != ScanState.complete }) {
                viewModel.viewState.status
            } else {
                ScanStatus.Compelete
            },
            items = newItems
        )
    }
}

/**
 * Copies only the progress value into cleaningState; cleanedSize is ignored.
 */
class CleaningProgressUpdater(private val viewModel: FcSysCleanScanViewModel) : Function2<Float, Long, Unit> {
    override fun invoke(progress: Float, cleanedSize: Long) {
        viewModel.cleaningState.value = viewModel.cleaningState.value.copy(progress = progress)
    }
}

/**
 * Logs one junk-clean success event; routerToResultPage calls it before navigating.
 */
class JunkCleanReporter {
    fun invoke() {
        EventTracker.logEvent(
            EventRecord.Feature.USE,
            "act" to "use_suc",
            "type" to "junk_clean"
        )
    }
}

class TotalSizeCalculator(private val items: List<JunkDetail>) {
    /**
     * Hands the whole list to sumFileSize and returns its total.
     */
    suspend fun invoke(): Long = sumFileSize(items)
}
