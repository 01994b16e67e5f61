/*
 * Runs one storage scan and routes to the next page. startScanJob launches scanProgress, which
 * starts scanAll on the IO dispatcher and emits animation progress to a ScanStateCollector until
 * Compelete. routeToDetailPage ends the scan, checks whether anything was found and hands over on
 * the main thread. The category scanners fill the result maps concurrently, which is why those
 * maps are concurrent and the fields volatile. The companion holds what later pages read: the
 * event record, the ignore flag, the origin and the last scan time. leave and onCleared cancel the
 * job, and canRoute stops a scan that finishes late from opening a page.
 */
package com.ixvilin.ui.scan

import ads.AdPlacement
import analytics.EventRecord
import analytics.EventTracker
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewModelScope
import app.junk.CleanCategory
import app.junk.FileItemList
import cef.bhl.AppGarbageItem
import com.ixvilin.main.FcAbsAnalyzeViewModel
import com.ixvilin.main.ResultAdController
import com.ixvilin.ui.root.RootNavigator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import scanner.FileScanner
import java.util.concurrent.ConcurrentHashMap

/**
 * The scan page (scan/{scanType}): scans the storage for the categories of [type] while the
 * animation runs, then hands the result to the detail page of the type, or to the result page
 * when nothing was found. The scan ad is shown when the scan ends. [ignoreBoost] is set for the
 * route scan/System_ignore.
 */
class FcScanViewModel(val type: ScanType, ignoreBoost: Boolean = false) :
    FcAbsAnalyzeViewModel<ScanEvent>(needCallInit = false) {

    /**
     * This is backed by Compose state, so the page recomposes whenever setViewState replaces the
     * value. It starts at Idel with progress 0.
     */
    private val viewStateHolder = mutableStateOf(ScanState(ScanStatus.Idel, 0f))

    /** The status and the progress (0..100) the animation shows. */
    val viewState: ScanState
        get() = viewStateHolder.value

    /**
     * This replaces the whole state, so callers copy the current value to change a single field.
     */
    fun setViewState(state: ScanState) {
        viewStateHolder.value = state
    }

    /**
     * True while the stop question is shown. BackPressed sets it, and ContinueScan and leave clear
     * it.
     */
    val showBackInterruptDialog: MutableState<Boolean> = mutableStateOf(false)

    /** Cleared once the user leaves the page, so a scan still finishing opens no page. */
    @Volatile
    var canRoute = true
        /**
         * Only leave writes it, and it is never set back to true on the same instance.
         */
        private set

    /** The paths found, by category name. */
    val resultListMap: MutableMap<String, List<String>> = ConcurrentHashMap()

    /** The per-app junk found (app caches, leftovers of removed apps), by category name. */
    val appResultMap: MutableMap<String, Set<AppGarbageItem>> = ConcurrentHashMap()

    /** Duplicate files: content hash to the paths holding that content. */
    @Volatile
    var resultDuplicateMap: Map<String, List<String>> = emptyMap()

    /**
     * The collecting job of the current scan. While it is active, startScanJob does not start
     * another one.
     */
    private var scanJob: Job? = null

    /**
     * The placement is chosen by scan type. The when is exhaustive over ScanType, so a new type
     * must be given a placement here.
     */
    override val analyzer: ResultAdController = ResultAdController(
        placementId = when (type) {
            ScanType.Apk, ScanType.BigFile -> AdPlacement.LargeFileInterstitial
            ScanType.System, ScanType.LogFile -> AdPlacement.CleanInterstitial
            ScanType.EmptyFolder -> AdPlacement.EmptyFolderInterstitial
            ScanType.Duplicate -> AdPlacement.DuplicateFileInterstitial
        }.key,
        showCondition = TrueSuspendLambda(),
    )

    init {
        // This is set before startScanJob, which registers and tracks under action.
        action = type.toDisplayCategory()
        // Companion is written out because the constructor parameter has the same name as this
        // field.
        Companion.ignoreBoost = ignoreBoost
        // With storage access already there the scan starts at once; otherwise the page asks
        // for it and sends Retry once it is granted.
        if (FileItemList.hasPermission()) {
            startScanJob()
        }
    }

    override fun dispatchAction(action: ScanEvent) {
        when (action) {
            // Back while the scan page shows the scan: ask whether to stop.
            ScanEvent.BackPressed -> {
                // Once the scan is Compelete there is nothing left to interrupt, so back leaves
                // without asking.
                if (viewState.state == ScanStatus.Compelete) leave() else showBackInterruptDialog.value = true
            }
            // Keep scanning.
            ScanEvent.ContinueScan -> showBackInterruptDialog.value = false
            // Leave the page (back before access was granted, or the stop confirmed).
            ScanEvent.Leave, ScanEvent.Close -> leave()
            // Retry does nothing while a scan is running or after one has completed (see
            // startScanJob).
            ScanEvent.Retry -> startScanJob()
        }
    }

    /**
     * No suspending work is done here; every event is handled synchronously by dispatchAction.
     */
    override suspend fun dispatchSuspendAction(action: ScanEvent) {
        dispatchAction(action)
    }

    /** Scans [cat] into the result maps. */
    suspend fun startScan(cat: CleanCategory) {
        // A new CategoryScanCoroutine is made for each call and given this model.
        CategoryScanCoroutine().scanCategory(this, cat)
    }

    /**
     * Ends the scan: shows the scan ad, then opens the detail page of the type, or the result page
     * when nothing was found.
     */
    suspend fun routeToDetailPage() {
        // The next page tracks leaving by the home key under the same key from here on.
        HomeKeyDown.unregister(action.key)
        // Elapsed milliseconds as text. For example, a scan that started at 10000 and ends at
        // 13250 gives "3250".
        scanUsedTime = (System.currentTimeMillis() - scanStartTime).toString()
        EventTracker.track(action, "act" to "scan_complete", "from" to pageFrom, "scan_time" to scanUsedTime)
        // Compelete is set before the canRoute check, so a page that was already left still
        // records the end. The home key was unregistered above, so onCleared skips the unregister.
        setViewState(viewState.copy(state = ScanStatus.Compelete, progress = 100f))
        // After leave, no ad and no next page follow.
        if (!canRoute) return
        startAnalyze()
        // True when the type found nothing. Duplicate looks only at the duplicate map, and BigFile
        // and EmptyFolder look only at their own category list. System, Apk and LogFile need every
        // path list and every app junk set to be empty. A missing key counts as empty.
        val notScanned = when (type) {
            ScanType.Duplicate -> resultDuplicateMap.isEmpty()
            ScanType.BigFile -> resultListMap[CleanCategory.BigFile.name].isNullOrEmpty()
            ScanType.EmptyFolder -> resultListMap[CleanCategory.EmptyFolderJunk.name].isNullOrEmpty()
            else -> resultListMap.values.all { it.isEmpty() } && appResultMap.values.all { it.isEmpty() }
        }
        // The report lambda runs on the main thread and receives the model and whether nothing was
        // found.
        withContext(Dispatchers.Main, ScanReportLambda(this, notScanned))
    }

    /**
     * Set by startScanJob and read by routeToDetailPage.
     */
    private var scanStartTime = 0L

    private fun startScanJob() {
        // This guards against a double start, for example a Retry sent while the scan begun in
        // init is still running, and against scanning again on a finished page.
        if (scanJob?.isActive == true || viewState.state == ScanStatus.Compelete) return
        scanStartTime = System.currentTimeMillis()
        // The scanner is shared through the companion by every scan page, so whatever a previous
        // scan left in it is cleared first.
        fileScanner.reset()
        // This is unregistered either by routeToDetailPage or, if the scan never completed, by
        // onCleared.
        HomeKeyDown.register(action.key, ScanHomeExitTracker)
        EventTracker.track(action, "act" to "scan", "from" to pageFrom)
        setViewState(ScanState(ScanStatus.Scanning, 0f))
        // Launched in viewModelScope, so the collection is cancelled when the model is cleared.
        scanJob = viewModelScope.launch {
            scanProgress().collect(ScanStateCollector(this@FcScanViewModel))
        }
    }

    /** The categories of the type, scanned in parallel. */
    private suspend fun scanAll() = coroutineScope {
        when (type) {
            // The system scan runs five scanners at once, all writing into the concurrent result
            // maps.
            ScanType.System -> listOf(
                async { ScanSystemJunk(this@FcScanViewModel) },
                async { ScanApkFiles(this@FcScanViewModel) },
                async { ScanAppCache(this@FcScanViewModel) },
                async { ScanAdSpam(this@FcScanViewModel) },
                async { ScanUninstallLeftovers(this@FcScanViewModel) },
            )
            // With async(block = ...), the Start object is itself the suspend block and runs with
            // the scope as its receiver.
            ScanType.BigFile -> listOf(async(block = StartBigFileScan(this@FcScanViewModel)))
            ScanType.Duplicate -> listOf(async(block = StartDuplicateScan(this@FcScanViewModel)))
            ScanType.EmptyFolder -> listOf(async(block = StartEmptyFolderScan(this@FcScanViewModel)))
            ScanType.Apk -> listOf(async(block = StartApkFileJunkScan(this@FcScanViewModel)))
            // LogFile uses the system junk scan block.
            ScanType.LogFile -> listOf(async(block = StartSystemJunkScan(this@FcScanViewModel)))
        }.awaitAll()
    }

    /**
     * Progress of the scan: it moves one step per [PROGRESS_STEP_MS] waited, so the whole
     * animation takes at least [MIN_SCAN_MS], and stays below the end until every category is
     * done; then Compelete.
     */
    private fun scanProgress(): Flow<ScanState> = flow {
        // The scan is started in viewModelScope rather than in the flow, so it runs on IO while
        // the flow only paces the animation. A failure of scanAll surfaces at await.
        val scan = viewModelScope.async(Dispatchers.IO) { scanAll() }
        var waited = 0L
        while (true) {
            // Progress comes from waiting time alone and reaches 100 at MIN_SCAN_MS. Each 50 ms
            // step adds 100 × 50 / 3000 ≈ 1.67, so after 1500 ms waited the value is 50.
            val elapsed = waited * 100f / MIN_SCAN_MS
            val done = scan.isCompleted
            // The collector shows one less, so 101 shows as 100.
            emit(ScanState(ScanStatus.Scanning, if (done) minOf(elapsed, 101f) else minOf(elapsed, 99f)))
            // The loop ends only when the scan is done and the value has reached 101, which is at
            // least 3030 ms waited. A slow scan stays capped at 99 until it finishes.
            if (done && elapsed >= 101f) break
            delay(PROGRESS_STEP_MS)
            waited += PROGRESS_STEP_MS
        }
        // The scan has already completed here, so await returns at once or rethrows a failure of
        // scanAll before Compelete is emitted.
        scan.await()
        emit(ScanState(ScanStatus.Compelete, 100f))
    }

    /**
     * canRoute is cleared before the job is cancelled, so a finish that races the cancel cannot
     * route.
     */
    private fun leave() {
        showBackInterruptDialog.value = false
        canRoute = false
        scanJob?.cancel()
        RootNavigator.onBackPressed()
    }

    override fun onCleared() {
        // After the scan the key belongs to the page it opened.
        if (viewState.state != ScanStatus.Compelete) HomeKeyDown.unregister(action.key)
        // This stops the progress collection together with the model.
        scanJob?.cancel()
        super.onCleared()
    }

    companion object {
        /**
         * The minimum number of milliseconds for the progress to reach 100.
         */
        private const val MIN_SCAN_MS = 3000L
        /**
         * The wait between progress emissions. With MIN_SCAN_MS this gives 60 steps to reach 100.
         */
        private const val PROGRESS_STEP_MS = 50L

        /**
         * A single scanner shared by every scan page. startScanJob resets it before each scan.
         */
        val fileScanner = FileScanner()

        /** The event of the scan type last opened. */
        var action: EventRecord = EventRecord.Default
            /**
             * Written only in init, from the type of the page being built.
             */
            private set

        /** Whether the scan was opened as System_ignore; the junk page's permission question reads it. */
        var ignoreBoost = false
            /**
             * Written only in init, from the route flag.
             */
            private set

        /** Where the scan was opened from (home, card, exit_guide...). */
        var pageFrom: String = ""
            /**
             * Empty until setFrom is called. startScanJob and routeToDetailPage send it with their
             * events.
             */
            private set

        /** How long the last scan took, in milliseconds. */
        var scanUsedTime = ""
            /**
             * Written only by routeToDetailPage, as milliseconds in text.
             */
            private set

        fun setFrom(from: String) {
            pageFrom = from
        }

        /** Same as [setFrom]. */
        fun open(from: String) = setFrom(from)

        /** The event of the scan page. */
        fun page(): EventRecord = action
    }
}
