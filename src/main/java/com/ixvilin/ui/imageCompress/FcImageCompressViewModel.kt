/*
 * Scans the device's images once permission is present, lets the user pick photos, shows a
 * compression preview with level and keep-original settings, then runs compression and opens a
 * result page. Data flows in one direction: the analyzer's showCondition calls loadListIfNeed,
 * which fills viewState.items. Selection actions keep allSelected and selectedCount in step with
 * those items. Continue copies the selected photos into previewState, and StartCompress hands
 * their paths to CompressEngine, so Continue must come first. The companion's from tags each
 * tracked event, and level and keep are persisted in CompressPrefs and read back when the model is
 * created.
 */
package com.ixvilin.ui.imageCompress

import ads.AdPlacement
import analytics.EventRecord
import analytics.EventTracker
import compress.CompressEngine
import compress.CompressLevel
import media.MediaLibrary
import prefs.CompressPrefs
import com.ixvilin.util.FileSizeFormatter
import interstitial.InterstitialHelper
import permission.PermissionChecker
import core.ScanManager
import core.ScanType
import state.CompressPreviewState
import state.ImageCompressViewState
import json.JsonUtil
import media.Photo
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.viewModelScope
import com.ixvilin.R
import com.ixvilin.main.App
import com.ixvilin.main.FcAbsAnalyzeViewModel
import com.ixvilin.main.ResultAdController
import com.ixvilin.ui.photoPreview.FcPhotoPreviewViewModel
import com.ixvilin.ui.root.PageRoute
import com.ixvilin.ui.root.RootNavigator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.math.abs

class FcImageCompressViewModel : FcAbsAnalyzeViewModel<ImageCompressAction>() {

    companion object {
        /**
         * Shared by all instances. Callers set it through updateFrom before opening the feature;
         * otherwise events carry the empty default.
         */
        var from: String = ""

        /**
         * The JVM name avoids a signature clash with the setter generated for the var from
         * property.
         */
        @JvmName("updateFrom")
        fun setFrom(from: String) {
            this.from = from
        }
    }

    var viewState by mutableStateOf(ImageCompressViewState())
    /**
     * The level is restored by the ordinal that SetLevel writes, and keep by the flag that
     * ToggleKeep writes.
     */
    var previewState by mutableStateOf(CompressPreviewState(CompressLevel.entries[CompressPrefs().level], CompressPrefs().keep))

    /**
     * Holds at most one collector of the preview page's selection flow; Preview cancels the old
     * one before starting another.
     */
    private var listenPreviewJob: Job? = null

    /**
     * Returns whether scanning and loading ran; this result is the ad controller's show condition.
     * Without permission nothing is scanned and false is returned.
     */
    private suspend fun loadListIfNeed(): Boolean {
        if (PermissionChecker.hasPermission()) {
            EventTracker.track(EventRecord.ImageCompress, "act" to "scan", "from" to from)
            ScanManager.startScan(ScanType.Image)
            loadImages()
            return true
        }
        return false
    }

    /**
     * Recounts from the items themselves. For example, three items with two checked give
     * selectedCount 2 and allSelected false. An empty list gives 0 and true.
     */
    fun updateSelectChanges() {
        var selectedCount = 0
        var notSelected = false
        viewState.items.forEach {
            if (it.selected.value) {
                selectedCount++
            } else {
                notSelected = true
            }
        }
        viewState = viewState.copy(allSelected = !notSelected, selectedCount = selectedCount)
    }

    /**
     * The getter builds a new controller on each access.
     */
    override val analyzer: ResultAdController get() {
        return ResultAdController(
            placementId = AdPlacement.SimilarPicInterstitial.id,
            showCondition = { loadListIfNeed() },
        )
    }

    /**
     * Estimates the size left after compression as a fraction of totalSize, paired with the
     * reduction label. For example, a totalSize of 10,000,000 at Medium passes 1,500,000 to
     * splitSize with the label "85%". The result relies on totalSize, which Continue fills
     * asynchronously.
     */
    fun getCompressSizeTriple(level: CompressLevel): Triple<String, String, String> {
        when (level) {
            CompressLevel.Low -> {
                val result = FileSizeFormatter.splitSize((previewState.totalSize * 0.2F).toLong())
                return Triple("80%", result.first, result.second)
            }

            CompressLevel.Medium -> {
                val result = FileSizeFormatter.splitSize((previewState.totalSize * 0.15F).toLong())
                return Triple("85%", result.first, result.second)
            }

            CompressLevel.High -> {
                val result = FileSizeFormatter.splitSize((previewState.totalSize * 0.1F).toLong())
                return Triple("90%", result.first, result.second)
            }

            CompressLevel.VeryHigh -> {
                val result = FileSizeFormatter.splitSize((previewState.totalSize * 0.05F).toLong())
                return Triple("95%", result.first, result.second)
            }

        }
    }

    override fun dispatchAction(action: ImageCompressAction) {
        when (action) {
            ImageCompressAction.Continue -> {
                // A snapshot of the selected items. Later toggles do not reach paths until
                // Continue runs again.
                previewState = previewState.copy(paths = viewState.items.filter { it.selected.value }.map { it.item })
                viewModelScope.launch {
                    // totalSize is written in a later step, so the preview can briefly show the
                    // previous total.
                    val totalSize = previewState.paths.sumOf { it.size }
                    withContext(Dispatchers.Main) {
                        previewState = previewState.copy(totalSize = totalSize)
                    }
                }
                // Reset sets this back to false.
                viewState = viewState.copy(compressing = true)
                EventTracker.track(EventRecord.ImageCompress, "act" to "continue", "from" to from)
            }

            ImageCompressAction.Analyze -> {
                viewModelScope.launch {
                    startAnalyze()
                }
            }

            ImageCompressAction.SelectAll -> {
                // Toggles everything. When not all items are selected, each is checked and the
                // count becomes the item count. Otherwise each is unchecked and the count stays 0.
                // The allSelected read inside the loop stays fixed, because viewState is only
                // reassigned afterwards.
                var selectedCount = 0
                viewState.items.forEach {
                    if (!viewState.allSelected) {
                        if (!it.selected.value) {
                            it.selected.value = true
                        }
                        selectedCount++
                    } else {
                        it.selected.value = false
                    }
                }
                viewState = viewState.copy(allSelected = !viewState.allSelected, selectedCount = selectedCount)
            }

            is ImageCompressAction.ToggleItem -> {
                // Recounted from the items, so allSelected holds only while every item is checked.
                action.photo.selected.value = !action.photo.selected.value
                updateSelectChanges()
            }

            is ImageCompressAction.Preview -> {
                // Items are handed over even when empty, but navigation happens only when items
                // exist. The index travels as a string parameter.
                FcPhotoPreviewViewModel.setItems(viewState.items)
                if (viewState.items.isNotEmpty()) {
                    RootNavigator.navigate(
                        pageRoute = PageRoute.PhotoPreview,
                        param = action.index.toString()
                    )
                }
                listenPreviewJob?.cancel()
                listenPreviewJob = viewModelScope.launch {
                    // A true emission triggers a recount, so selections made on the preview page
                    // are reflected in the counts here.
                    FcPhotoPreviewViewModel.getSelectionFlow().collect {
                        if (it) {
                            updateSelectChanges()
                        }
                    }
                }
            }

            ImageCompressAction.Reset -> {
                viewState = viewState.copy(compressing = false)
            }

            ImageCompressAction.ToggleKeep -> {
                previewState = previewState.copy(keep = !previewState.keep)
                // Persisted so the next model instance starts with this choice.
                CompressPrefs().keep = previewState.keep
            }

            is ImageCompressAction.SetLevel -> {
                // Stored as an ordinal, so reordering the CompressLevel entries would change which
                // level is restored.
                CompressPrefs().level = action.level.ordinal
                previewState = previewState.copy(level = action.level)
            }

            ImageCompressAction.StartCompress -> {
                // The app-back ad is disallowed for the whole run and allowed again before leaving for the
                // result page.
                App.setAppBackAdAllowed(false)
                previewState = previewState.copy(running = true)
                val startTime = System.currentTimeMillis()
                viewModelScope.launch {
                    EventTracker.track(
                        id = EventRecord.ImageCompress,
                        "act" to "start", "from" to from,
                        "num" to previewState.paths.size.toString(),
                        "keep" to previewState.keep.toString(),
                        "level" to previewState.level.name
                    )
                    // Photos without a path are dropped here, while the "num" event counts every
                    // entry in paths.
                    val paths = previewState.paths.mapNotNull { it.path }
                    // saved is the byte amount reported in the result, and each progress callback
                    // rewrites previewState.
                    val saved = CompressEngine.compress(paths, previewState.level, previewState.keep) { _, _, progress ->
                        previewState = previewState.copy(progress = progress)
                    }
                    // Keep the compressing screen up for at least three seconds
                    val timeTaken = System.currentTimeMillis() - startTime
                    // For example, a run taking 1200 ms waits a further 1800 ms, and a run taking
                    // 3500 ms does not wait at all.
                    if (3000 - timeTaken > 0) {
                        delay(3000 - timeTaken)
                    }
                    EventTracker.track(
                        id = EventRecord.ImageCompress,
                        "act" to "completed", "from" to from,
                        "num" to previewState.paths.size.toString(),
                        "keep" to previewState.keep.toString(),
                        "level" to previewState.level.name
                    )
                    // The result page receives saved as clearSize, and its text shows the absolute
                    // difference between totalSize and saved.
                    val param = JsonUtil.encode(
                        mapOf(
                            "isCompleted" to true,
                            "clearSize" to saved,
                            "from" to "compression_result",
                            "title" to InterstitialHelper.getString(R.string.image_compress),
                            "content" to InterstitialHelper.getString(R.string.screenshots_compression_fragment_content, FileSizeFormatter.format(abs(previewState.totalSize - saved)))
                        ))
                    App.setAppBackAdAllowed(true)
                    // If viewModelScope was cancelled during the wait, navigation is skipped. The
                    // result replaces the finished compressing page, so back leaves the feature.
                    if (isActive) {
                        RootNavigator.navigateTo(
                            PageRoute.ClearResult,
                            arguments = param,
                            popCurrent = true,
                        )
                    }
                }
            }
        }
    }

    /**
     * Sets progress to 80 after the library load, sets it to 100 only if a wait follows, then
     * publishes the items and ends scanning.
     */
    suspend fun loadImages() {
        // Loading runs on the IO dispatcher. Every viewState write switches to Main.
        withContext(Dispatchers.IO) {
            val start = System.currentTimeMillis()
            val images = MediaLibrary.loadAll()
            withContext(Dispatchers.Main) {
                viewState = viewState.copy(progress = 80)
            }
            val photos = images.map {
                // Each photo starts unselected, so selectedCount begins at 0.
                Photo(it, mutableStateOf(false), false, "default")
            }
            withContext(Dispatchers.Main) {
                // Let the scan progress show for about a second
                val timeTaken = System.currentTimeMillis() - start
                // For example, a 300 ms load leaves 700 ms, which exceeds 100, so progress shows
                // 100 and the code waits 700 ms. A 950 ms load leaves 50 ms, so the items appear
                // at once without that step.
                if (1000 - timeTaken > 100) {
                    viewState = viewState.copy(progress = 100)
                    delay(1000 - timeTaken)
                }
                viewState = viewState.copy(items = photos, scanning = false)
                // An empty library is tracked separately from a successful scan, which also
                // reports the photo count.
                if (photos.isEmpty()) {
                    EventTracker.track(EventRecord.ImageCompress, "act" to "not_scanned", "from" to from)
                } else {
                    EventTracker.track(EventRecord.ImageCompress, "act" to "scanned", "num" to photos.size.toString(), "from" to from)
                }
            }
        }
    }
}
