/*
 * Drives the deep-clean screen. Once the permission check passes, the view model runs the scans
 * for duplicate photos, big files, screenshots, similar photos and empty folders one after another
 * on the IO dispatcher, stepping the progress on the main thread between them. It then reads the
 * stored results back into a single Compose state. Page actions turn those results into
 * navigation: list categories go into ScanDataCache under a key made from the data's hash code,
 * and that key becomes the route parameter. Two companion flags, shared by every instance, choose
 * between a full scan and a photo-only refresh. ScanAll and ScanPhotos are the query and refresh
 * steps, and the functions after them write the state and log the counts.
 */
package com.ixvilin.ui.deepClean

import ads.AdPlacement
import apk.ApkExtraInfo
import apps.AppItemRepository
import analytics.EventRecord
import analytics.EventTracker
import permission.PermissionChecker
import util.getString
import state.DeepCleanViewState
import app.AppContext
import scanner.FileScanner
import json.JsonUtil
import cleanup.CleanItem
import cleanup.CleanReporter
import cleandata.ScanResultMapper

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.viewModelScope

import cef.bhl.apps.AppUtil

import com.ixvilin.R
import com.ixvilin.main.FcAbsAnalyzeViewModel
import com.ixvilin.main.ResultAdController
import com.ixvilin.ui.photos.FcPhotosViewModel
import com.ixvilin.ui.root.PageRoute
import com.ixvilin.ui.root.RootNavigator
import com.ixvilin.ui.scan.ScanDataCache
import com.ixvilin.ui.scan.ScanType

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import java.util.HashMap
import java.util.Locale

class DeepCleanViewModel(
    autoAnalyze: Boolean = true
) : FcAbsAnalyzeViewModel<DeepCleanAction>(autoAnalyze) {

    /**
     * Set only at the end of initIfNeed, so a Resume action that arrives before the first load is
     * ignored instead of querying early.
     */
    private var canListenerPageResume: Boolean = false

    internal val scanner: FileScanner by lazy { FileScanner() }

    /**
     * Every write replaces the whole state object, and that assignment is what triggers
     * recomposition, so updates must copy and reassign, never mutate.
     */
    var viewState by mutableStateOf(DeepCleanViewState())

    private var apps: List<ApkExtraInfo> = emptyList()

    fun hasPermission(): Boolean {
        return PermissionChecker.hasPermission()
    }

    /**
     * Returns false and does nothing without permission, otherwise true. While needToRefreshAll is
     * set, it runs a full scan plus a query and returns early, skipping the media check. After
     * that flag is cleared, calls only query the stored results, then rescan photos if
     * setMediaHasChange(true) was called. The ad controller also uses it as its show condition.
     */
    suspend fun initIfNeed(): Boolean {
        if (!hasPermission()) {
            return false
        }
        EventTracker.track(EventRecord.DeepClean, "act" to "scan")
        loadApps()
        if (!needToRefreshAll) {
            queryDatabase()
        } else {
            needToRefreshAll = false
            startScan()
            queryDatabase()
            canListenerPageResume = true
            return true
        }

        if (mediaHasChange) {
            mediaHasChange = false
            refreshMedia()
        }

        canListenerPageResume = true
        return true
    }

    /**
     * Only the text after the last dot is checked, case-insensitively. For example "IMG.JPG" gives
     * "jpg" and returns true, "a.tar.gz" checks "gz", and "photo" has no dot, so it returns false.
     * A name ending in "." yields an empty suffix and returns false.
     */
    fun isImage(name: String): Boolean {
        val imageTypes = arrayOf("jpeg", "jpg", "gif", "png", "bmp", "wbmp", "webp")
        val index = name.lastIndexOf(".")
        if (index < 0) return false
        val substring = name.substring(index + 1)
        return substring.lowercase(Locale.ROOT) in imageTypes
    }

    /**
     * Each scan is awaited before the next starts, so progress moves 15, 30, 45, 80, 90 in step
     * with the work. It reaches 100 only when queryDatabase applies the results.
     */
    private suspend fun startScan() {
        withContext(Dispatchers.Main) { applyScanProgress15() }
        scanDuplicatePhoto()
        withContext(Dispatchers.Main) { applyScanProgress30() }
        scanBigFile()
        withContext(Dispatchers.Main) { applyScanProgress45() }
        scanScreenshots()
        withContext(Dispatchers.Main) { applyScanProgress80() }
        scanSimilarPhoto()
        withContext(Dispatchers.Main) { applyScanProgress90() }
        scanEmptyFolder()
    }

    /**
     * The getter builds a new controller on every access; nothing is cached.
     */
    override val analyzer: ResultAdController
        get() = ResultAdController(
            placementId = AdPlacement.SimilarPicInterstitial.placementId(),
            showCondition = { initIfNeed() }
        )

    /**
     * Turns a page action into navigation plus an analytics event. List categories are copied out
     * of viewState at the moment of the action.
     */
    override fun dispatchAction(action: DeepCleanAction) {
        when (action) {
            DeepCleanAction.Complete -> {
                val params = JsonUtil.toJson(
                    mutableMapOf<String, Any>(
                        "isCompleted" to true,
                        "clearSize" to 0L,
                        "from" to "deep_clean",
                        "content" to "",
                        "title" to getString(R.string.string_deep_myself)
                    )
                )
                RootNavigator.doNavigate(PageRoute.ClearResult, params = params, clearBackStack = true)
                EventTracker.track(EventRecord.DeepClean, "act" to "done")
            }
            is DeepCleanAction.AppManager -> {
                RootNavigator.doNavigate(PageRoute.AppList)
                EventTracker.track(EventRecord.DeepClean, "act" to "app_manager")
            }
            is DeepCleanAction.BigFile -> {
                // The cache key is the map's hash code, so the same paths give the same key, and
                // unequal maps can share one.
                val files = mapOf("BigFile" to viewState.bigFiles.map { it.path })
                val dataId = files.hashCode().toString()
                ScanDataCache.store(dataId, files, ScanType.BigFile)
                RootNavigator.doNavigate(PageRoute.BigFilePage, params = dataId)
                EventTracker.track(EventRecord.DeepClean, "act" to "big_file")
            }
            is DeepCleanAction.Duplicate -> {
                // Group duplicate file paths by their shared hash
                val files = HashMap<String, MutableList<String>>()
                // For example, entries with hashes a, a, b become {a: [p1, p2], b: [p3]}, keeping
                // scan order within each group.
                viewState.duplicateFiles.forEach {
                    if (files[it.hash] == null) {
                        files[it.hash] = mutableListOf(it.path)
                    } else {
                        files[it.hash]!!.add(it.path)
                    }
                }
                val dataId = files.hashCode()
                ScanDataCache.store(dataId.toString(), files, ScanType.Duplicate)
                RootNavigator.doNavigate(PageRoute.DuplicateJunkDetail, params = dataId.toString())
                EventTracker.track(EventRecord.DeepClean, "act" to "duplicate_files")
            }
            is DeepCleanAction.EmptyFolder -> {
                val files = mapOf("EmptyFolderJunk" to viewState.emptyFolders.map { it.path })
                val dataId = files.hashCode()
                ScanDataCache.store(dataId.toString(), files, ScanType.EmptyFolder)
                RootNavigator.doNavigate(PageRoute.EmptyFolderPage, params = dataId.toString())
                EventTracker.track(EventRecord.DeepClean, "act" to "empty_folder")
            }
            is DeepCleanAction.ImageAll -> {
                RootNavigator.doNavigate(PageRoute.DeepCleanImages, params = "db")
                EventTracker.track(EventRecord.DeepClean, "act" to "image_all")
            }
            // prepare runs and the event is logged even when the list is empty and no navigation
            // happens.
            DeepCleanAction.ImageDuplicate -> {
                FcPhotosViewModel.prepare("deep_clean")
                if (viewState.duplicatePhotos.isNotEmpty()) {
                    RootNavigator.doNavigate(PageRoute.Photos, params = "DuplicatePhoto")
                }
                EventTracker.track(EventRecord.DeepClean, "act" to "image_duplicate")
            }
            DeepCleanAction.ImageScreenshot -> {
                if (viewState.screenshots.isNotEmpty()) {
                    RootNavigator.doNavigate(PageRoute.ScreenShot)
                }
                EventTracker.track(EventRecord.DeepClean, "act" to "image_screenshot")
            }
            DeepCleanAction.ImageSimilar -> {
                FcPhotosViewModel.prepare("deep_clean")
                if (viewState.similarPhotos.isNotEmpty()) {
                    RootNavigator.doNavigate(PageRoute.Photos, params = "SimilarPhoto")
                }
                EventTracker.track(EventRecord.DeepClean, "act" to "image_similar")
            }
            // Passes true, so the re-query after a resume refreshes the lists without logging scan
            // counts.
            DeepCleanAction.Resume -> {
                if (canListenerPageResume) {
                    viewModelScope.launch {
                        queryDatabase(true)
                    }
                }
            }
            DeepCleanAction.Init -> {
                viewModelScope.launch {
                    initIfNeed()
                }
            }
        }
    }

    /**
     * isOnResume becomes ScanAll's silent flag.
     */
    internal suspend fun queryDatabase(isOnResume: Boolean = false) {
        withContext(Dispatchers.IO) { ScanAll(this@DeepCleanViewModel, isOnResume).run() }
    }

    private suspend fun refreshMedia() {
        withContext(Dispatchers.IO) { ScanPhotos(this@DeepCleanViewModel).run() }
    }

    /**
     * A progress of 30 or 90 gets 800, while 80 (the value set before the similar-photo scan) gets
     * 10000.
     */
    fun getAnimTime(progress: Int): Int {
        return if (progress < 50) 800 else if (progress == 80) 10000 else 800
    }

    suspend fun handleDuplicateFile(groups: Map<String, List<String>>?) {
        withContext(Dispatchers.IO) { duplicateFileScan(groups) }
    }

    /**
     * Without recent-usage access, the list is cleared. Otherwise it keeps every app except this
     * one whose last update is more than 30 days old.
     */
    suspend fun loadApps() {
        if (!AppUtil.hasRecentUsage()) {
            apps = emptyList()
            return
        }
        val allAppInfo = AppItemRepository.loadAll()
        val tempList = mutableListOf<ApkExtraInfo>()
        // Keep other apps that have not been updated for more than 30 days
        allAppInfo.forEach {
            // 30L * 24 * 3600 * 1000 = 2,592,000,000 ms. The L keeps the product in Long, because
            // as Int it would pass 2,147,483,647 and overflow.
            if (it.packageName != AppContext.get().packageName &&
                System.currentTimeMillis() - it.lastUpdateTime > 30L * 24 * 3600 * 1000
            ) {
                tempList.add(it)
            }
        }
        apps = tempList
    }

    suspend fun scanSimilarPhoto() {
        withContext(Dispatchers.IO) { similarPhotoScan() }
    }

    suspend fun scanScreenshots() {
        withContext(Dispatchers.IO) { screenshotScan() }
    }

    suspend fun scanBigFile() {
        withContext(Dispatchers.IO) { bigFileScan() }
    }

    suspend fun scanDuplicatePhoto() {
        withContext(Dispatchers.IO) { duplicatePhotoScan() }
    }

    suspend fun scanEmptyFolder() {
        withContext(Dispatchers.IO) { emptyFolderScan() }
    }

    /**
     * Process-wide flags, so they outlive any single view model. needToRefreshAll starts true and
     * is cleared by the first initIfNeed that has permission; nothing here sets it back.
     */
    companion object {

        private var needToRefreshAll = true
        private var mediaHasChange = false

        /**
         * The next initIfNeed that does not run the full scan will rescan the photo categories.
         */
        fun setMediaHasChange(value: Boolean) {
            mediaHasChange = value
        }
    }
}

/**
 * Clears the lists but keeps the progress, reads six stored categories, shows them at progress
 * 100, then waits one second before logging counts unless silent is set.
 */
private class ScanAll(val model: DeepCleanViewModel, val silent: Boolean) {
    suspend fun run() {
        withContext(Dispatchers.IO) { resetViewState(model) }
        // Photo duplicates, similar photos and duplicate files are mapped as groups; screenshots,
        // big files and empty folders as flat items.
        val reporter = CleanReporter.instance
        // Photo and file duplicates come back grouped, the other categories as flat lists
        val simPhotos = ScanResultMapper.toGroups(reporter.query("SimilarPhoto"))
        val dupPhotos = ScanResultMapper.toGroups(reporter.query("DuplicatePhoto"))
        val screenshots = ScanResultMapper.toItems(reporter.query("Screenshots"))
        val bigFiles = ScanResultMapper.toItems(reporter.query("BigFile"))
        val emptyFolders = ScanResultMapper.toItems(reporter.query("EmptyFolder"))
        val dupFiles = ScanResultMapper.toGroups(reporter.query("DuplicateFile"))
        withContext(Dispatchers.IO) {
            applyScanResults(model, simPhotos, dupPhotos, screenshots, bigFiles, emptyFolders, dupFiles)
        }
        delay(1000)
        withContext(Dispatchers.IO) {
            reportScanResult(model, silent, screenshots, dupPhotos, simPhotos, bigFiles, emptyFolders, dupFiles)
        }
    }
}

/**
 * Rescans only the three photo categories in order, then re-queries silently, so a media refresh
 * logs no scan counts.
 */
private class ScanPhotos(val model: DeepCleanViewModel) {
    suspend fun run() {
        model.scanSimilarPhoto()
        model.scanScreenshots()
        model.scanDuplicatePhoto()
        model.queryDatabase(true)
    }
}

/** Empties the result lists; the scan progress stays. */
private fun resetViewState(model: DeepCleanViewModel) {
    model.viewState = DeepCleanViewState(scanProgress = model.viewState.scanProgress)
}

/** Shows the stored results; with them the scan is complete (progress 100). */
private fun applyScanResults(
    model: DeepCleanViewModel,
    similarPhotos: List<CleanItem>,
    duplicatePhotos: List<CleanItem>,
    screenshots: List<CleanItem>,
    bigFiles: List<CleanItem>,
    emptyFolders: List<CleanItem>,
    duplicateFiles: List<CleanItem>,
) {
    // copy keeps any other view-state fields and replaces the six lists together with the
    // progress.
    model.viewState = model.viewState.copy(
        scanProgress = 100,
        bigFiles = bigFiles,
        duplicateFiles = duplicateFiles,
        emptyFolders = emptyFolders,
        duplicatePhotos = duplicatePhotos,
        screenshots = screenshots,
        similarPhotos = similarPhotos,
    )
}

/** Logs how much of each kind was found; a silent query (on page resume) logs nothing. */
private fun reportScanResult(
    model: DeepCleanViewModel,
    silent: Boolean,
    screenshots: List<CleanItem>,
    duplicatePhotos: List<CleanItem>,
    similarPhotos: List<CleanItem>,
    bigFiles: List<CleanItem>,
    emptyFolders: List<CleanItem>,
    duplicateFiles: List<CleanItem>,
) {
    if (silent) return
    // "size" is the sum of each item's size field across all six lists combined, while the other
    // keys carry list lengths.
    EventTracker.track(
        EventRecord.DeepClean,
        "act" to "scanned",
        "screenshot" to screenshots.size,
        "image_duplicate" to duplicatePhotos.size,
        "image_similar" to similarPhotos.size,
        "big_file" to bigFiles.size,
        "empty_folder" to emptyFolders.size,
        "duplicate_files" to duplicateFiles.size,
        "size" to (screenshots + duplicatePhotos + similarPhotos + bigFiles + emptyFolders + duplicateFiles).sumOf { it.size },
    )
}
