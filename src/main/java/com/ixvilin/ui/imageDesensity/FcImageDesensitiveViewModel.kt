/*
 * Scans the device's images for ones whose metadata holds a creation location, lets the user check
 * them, and strips their metadata. dispatchAction routes the UI actions. Scan starts the analysis
 * through analyzer, which is built with loadListIfNeed and loadImages as its show condition and
 * clearMeta as its alternate condition. Toggle, select-all and preview keep the checked flags and
 * counts in viewState in step. viewState is Compose state and is written on the main dispatcher
 * after IO work. Each item's checked flag is its own mutable state, so the counts must be
 * recomputed after any flag changes.
 */
package com.ixvilin.ui.imageDesensity

import analytics.EventRecord
import analytics.EventTracker
import media.MediaLibrary
import interstitial.InterstitialHelper
import common.ScanSources
import common.ScanTracker
import permission.PermissionChecker
import json.JsonUtil
import model.ImageDesensitiveViewState
import media.LocatedPhoto
import app.AppContext
import ads.AdPlacement
import android.media.MediaScannerConnection
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.viewModelScope
import cef.bhl.exif.ExifTool
import com.ixvilin.R
import com.ixvilin.main.FcAbsAnalyzeViewModel
import com.ixvilin.main.ResultAdController
import com.ixvilin.ui.imageDesensity.preview.FcMetadataPreviewViewModel
import com.ixvilin.ui.root.PageRoute
import com.ixvilin.ui.root.RootNavigator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FcImageDesensitiveViewModel : FcAbsAnalyzeViewModel<ImageDesensitiveAction>() {
    companion object {
        /**
         * Tag shared by every instance and attached to most tracked events; Java callers set it
         * through updateFrom.
         */
        var from: String = ""

        @JvmName("updateFrom")
        fun setFrom(from: String) {
            this.from = from
        }
    }

    var viewState by mutableStateOf(ImageDesensitiveViewState())
    /**
     * The getter builds a new controller on each access. showCondition reports whether loading
     * went ahead, which is false without permission. altCondition always clears metadata and then
     * returns true.
     */
    override val analyzer: ResultAdController
        get() = ResultAdController(
            AdPlacement.CleanInterstitial.get(),
            showCondition = { loadListIfNeed() },
            altCondition = {
                clearMeta()
                true
            })

    private var listenPreviewJob: Job? = null

    /**
     * Strips metadata on IO, asks the media scanner to rescan the same paths, clears isDeleting
     * and then navigates to the result page. clearSize comes from selectedCount, not from the
     * number of paths processed.
     */
    private suspend fun clearMeta() {
        // Checked items with a null path are dropped here, so they are neither cleared nor
        // rescanned.
        val paths = viewState.items.filter { it.checked.value }.mapNotNull { it.item.path }
        withContext(Dispatchers.IO) {
            paths.forEach {
                exifTool.removeMetadata(it)
            }
        }
        MediaScannerConnection.scanFile(AppContext.getContext(), paths.toTypedArray(), null, null)
        withContext(Dispatchers.Main) {
            viewState = viewState.copy(isDeleting = false)
        }
        EventTracker.track(EventRecord.ImageDesensitive.EVENT, "act" to "delete", "num" to paths.size.toString(), "from" to from)
        val title = InterstitialHelper.getString(R.string.value_success_title)
        val content = InterstitialHelper.getString(R.string.value_location_permission_cleared)
        RootNavigator.navigateFromPending(
            PageRoute.ClearResult,
            from = JsonUtil.toJson(
                mapOf(
                    "isCompleted" to true,
                    "clearSize" to viewState.selectedCount,
                    "from" to "sensitive_result",
                    "title" to title,
                    "content" to content
                )
            ),
            withTransaction =  true
        )
    }

    /**
     * Scan events and loading happen only after the permission check passes.
     */
    private suspend fun loadListIfNeed(): Boolean {
        return if (PermissionChecker.check()) {
            EventTracker.track(EventRecord.ImageDesensitive.EVENT, "act" to "scan", "from" to from)
            ScanTracker.track(ScanSources.Origin.ImageDesensitive)
            this.loadImages()
            true
        } else {
            false
        }
    }

    override fun dispatchAction(action: ImageDesensitiveAction) {
        when (action) {
            is ImageDesensitiveAction.ToggleItem -> {
                // Recounted from the items, so allSelected holds only while every item is checked.
                action.item.checked.value = !action.item.checked.value
                updateSelectChanges()
            }

            // Flips the whole selection based on allSelected. When it is set, every item is
            // unchecked and count stays 0. Otherwise every item is checked and count equals the
            // item count. For example, with 3 items of which 1 is checked, all 3 become checked,
            // selectedCount becomes 3 and allSelected becomes true.
            ImageDesensitiveAction.SelectAll -> {
                val total = viewState.items
                var count = 0
                total.forEach {
                    if (viewState.allSelected) {
                        it.checked.value = false
                    } else {
                        if (!it.checked.value) {
                            it.checked.value = true
                        }
                        count += 1
                    }
                }
                viewState = viewState.copy(allSelected = !viewState.allSelected, selectedCount = count)
            }

            is ImageDesensitiveAction.Preview -> {
                // Items are handed over even when empty. Navigation happens only for a non-empty
                // list, but the listener below still starts.
                FcMetadataPreviewViewModel.setItems(viewState.items)
                if (viewState.items.isNotEmpty()) {
                    RootNavigator.navigateFromPending(
                        PageRoute.ImageMetadataPreview,
                        from = action.index.toString()
                    )
                }
                
                // 监听预览选择状态变化
                listenPreviewJob?.cancel()
                // Only true emissions trigger a recount. Cancelling the earlier job keeps repeated
                // previews from stacking collectors.
                listenPreviewJob = viewModelScope.launch {
                    FcMetadataPreviewViewModel.selectionFlow.collect { selected ->
                        if (selected) {
                            updateSelectChanges()
                        }
                    }
                }
                
                EventTracker.track(EventRecord.ImageDesensitive.EVENT, "act" to "view", "from" to from)
            }

            is ImageDesensitiveAction.Delete -> {
                EventTracker.track(EventRecord.ImageDesensitiveDelete.EVENT, "act" to "delete")
                // Set before the coroutine starts so the UI shows deleting at once; clearMeta
                // resets it at the end.
                viewState = viewState.copy(isDeleting = true)
                viewModelScope.launch {
                    startClearTask()
                }
            }
            ImageDesensitiveAction.Scan -> {
                viewModelScope.launch {
                    startAnalyze()
                }
            }
        }
    }

    suspend fun loadImages() {
        withContext(Dispatchers.IO) {
            // Holds the start time at first and is later reused as the remaining milliseconds.
            var time = System.currentTimeMillis()
            val images = MediaLibrary.getImages()
            val items = mutableListOf<LocatedPhoto>()
            // Progress jumps to 80 once the image list has been fetched, before the per-image
            // metadata reads.
            withContext(Dispatchers.Main) {
                viewState = viewState.copy(
                    progress = 80
                )
            }
            images.forEach {
                // Only images whose metadata reports a creation location, in a format whose
                // location can be cleared, are listed; an image with a null path throws here.
                val metadata = exifTool.getMetadata(it.path!!)
                if (exifTool.hasCreationLocation(metadata) && metadata!!.formats.orEmpty().any { format -> format in exifTool.removeFormats }) {
                    items += LocatedPhoto(
                        item = it,
                        metadata = metadata,
                        checked = mutableStateOf(false)
                    )
                }
            }
            withContext(Dispatchers.Main) {
                // Pads the scan to about one second. If the scan took 300 ms, time is 700, so
                // progress 100 is shown and then the code waits 700 ms. If it took 950 ms, time is
                // 50, which is not above 100, so both the wait and progress 100 are skipped.
                time = 1000 - (System.currentTimeMillis() - time)
                if (time > 100) {
                    viewState = viewState.copy(
                        progress = 100
                    )
                    delay(time)
                }
                // The list is replaced as a whole and every new item starts unchecked.
                viewState = viewState.copy(
                    items = items,
                    isLoading = false
                )

                if (items.isEmpty()) {
                    EventTracker.track(EventRecord.ImageDesensitive.EVENT, "act" to "not_scanned", "from" to from)
                } else {
                    EventTracker.track(EventRecord.ImageDesensitive.EVENT, "act" to "scanned", "num" to items.size.toString(), "from" to from)
                }
            }
        }
    }

    /**
     * Recounts from the items' own flags. An empty list leaves noAllSelected false, so allSelected
     * becomes true with selectedCount 0.
     */
    internal fun updateSelectChanges() {
        var selected = 0
        var noAllSelected = false
        viewState.items.forEach {
            if (it.checked.value) {
                selected += 1
            } else {
                noAllSelected = true
            }
        }
        viewState = viewState.copy(
            allSelected = !noAllSelected,
            selectedCount = selected
        )
    }
    /**
     * Initialisers run in declaration order, but exifTool is read only inside methods, which run
     * after construction.
     */
    private val exifTool = ExifTool(AppContext.getContext())
}
