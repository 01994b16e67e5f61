/*
 * Drives a screenshot-cleanup screen. It loads the Screenshots album into viewState when the
 * result ad controller checks its show condition, and keeps a checked flag on each photo. The
 * selected byte total and the all-selected flag are derived from those flags. The photo list is
 * shared with the preview screen, whose check changes come back through a flow. Delete is a
 * two-step flow: ClickDelete raises isLoading, then DoDeleteTaskAction clears it and, if
 * confirmed, removes the checked files and opens the clear-result page.
 */
package com.ixvilin.ui.photos.screenshot

import ads.AdPlacement
import adconfig.AdShowTime
import analytics.EventRecord
import analytics.EventTracker
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.viewModelScope
import com.ixvilin.main.FcAbsAnalyzeViewModel
import com.ixvilin.main.ResultAdController
import com.ixvilin.ui.photoPreview.FcPhotoPreviewViewModel
import com.ixvilin.ui.root.PageRoute
import com.ixvilin.ui.root.RootNavigator
import cleaner.FileDeleter
import media.Photo
import json.JsonUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import media.MediaItem
import mediastore.AlbumQuery
import cleandata.ScanResultMapper
import uistate.ScreenShotState

class FcScreenShotViewModel : FcAbsAnalyzeViewModel<ScreenshotAction>() {
    private var listenPreviewJob: Job? = null

    var viewState by mutableStateOf(ScreenShotState())

    /**
     * The getter builds a new controller on each read, and its show condition loads the album
     * before allowing the ad.
     */
    override val analyzer: ResultAdController
        get() = ResultAdController(
            placementId = AdPlacement.SimilarPicInterstitial.placement,
            showAdTime = AdShowTime.OnResultPage,
            showCondition = {
                queryDatabase()
                true
            })

    override fun dispatchAction(action: ScreenshotAction) {
        when (action) {
            is ScreenshotAction.SelectItem -> {
                // Both totals are rebuilt from the flags, so isAllSelected holds only while every
                // photo is checked.
                action.photo.checked.value = !action.photo.checked.value
                updateSelectChanges()
            }

            ScreenshotAction.ClickDelete -> {
                viewState = viewState.copy(
                    isLoading = true
                )
            }

            ScreenshotAction.SelectAll -> {
                var sum = 0L
                viewState.photos.forEach {
                    // The branch is decided by the state before this action, so one tap either
                    // clears every flag, leaving sum at 0, or sets every flag.
                    if (viewState.isAllSelected) {
                        it.checked.value = false
                    } else {
                        if (!it.checked.value) {
                            it.checked.value = true
                        }
                        // For example, sizes 3 and 5 give a selectedSize of 8 once all are
                        // checked.
                        sum += it.media.size
                    }
                }
                viewState = viewState.copy(
                    selectedSize = sum,
                    isAllSelected = !viewState.isAllSelected
                )
            }

            is ScreenshotAction.ToPreview -> {
                // The preview gets the same Photo objects, so toggles there change the checked
                // flags read here.
                FcPhotoPreviewViewModel.setPhotos(viewState.photos)
                if (viewState.photos.isNotEmpty()) {
                    RootNavigator.navigateFromPending(
                        PageRoute.PhotoPreview,
                        argument = action.index.toString()
                    )
                }
                // Cancelling first keeps a single collector alive across repeated previews.
                listenPreviewJob?.cancel()
                listenPreviewJob = viewModelScope.launch {
                    FcPhotoPreviewViewModel.checkedFlow.collect {
                        // Totals are recomputed only when the flow emits true.
                        if (it) {
                            updateSelectChanges()
                        }
                    }
                }
            }

            is ScreenshotAction.DoDeleteTaskAction -> {
                // Loading is cleared whether or not the deletion was confirmed.
                viewState = viewState.copy(isLoading = false)
                if (action.delete) {
                    EventTracker.track(EventRecord.ScreenshotEvent, "act" to "delete")
                    viewModelScope.launch {
                        deleteAction()
                    }
                }
            }

            else -> {}
        }
    }

    private suspend fun deleteAction() {
        val selectedPhotos = viewState.photos.filter { it.checked.value }
        // Photos without a path are skipped, but their size is still counted in the reported
        // clearSize.
        val deletePaths = selectedPhotos.mapNotNull { it.media.path }
        withContext(Dispatchers.IO) {
            // Progress updates are ignored.
            FileDeleter.delete(deletePaths) { _, _ ->
            }
        }
        val params = mapOf(
            "isCompleted" to true,
            "clearSize" to viewState.selectedSize,
            "from" to "similar_images_result"
        )
        val json = JsonUtil.toJson(params)
        // replace = true swaps the result page in rather than stacking it.
        RootNavigator.navigateFromPending(
            PageRoute.ClearResult,
            argument = json,
            replace = true
        )
    }

    /**
     * Rebuilds both totals from the current checked flags after a toggle or the preview screen changed them.
     */
    private fun updateSelectChanges() {
        // With no photos, the loop never runs, so the list counts as all selected with size 0.
        var isAllSelected = true
        var selectedSize = 0L
        viewState.photos.forEach {
            if (it.checked.value) {
                selectedSize += it.media.size
            } else {
                isAllSelected = false
            }
        }
        viewState = viewState.copy(
            selectedSize = selectedSize,
            isAllSelected = isAllSelected
        )
    }

    suspend fun queryDatabase() {
        withContext(Dispatchers.IO) {
            val result = ScanResultMapper.fetch(AlbumQuery.forAlbum("Screenshots"))
            // Every loaded screenshot starts unchecked.
            val photos = result.map {
                val mediaItem = MediaItem().apply {
                    path = it.path
                    size = it.size
                    type = "screenshot"
                }
                Photo(mediaItem, mutableStateOf(false), false, "screenshot")
            }
            // State is assigned on the main thread because the Compose state is read by the UI.
            withContext(Dispatchers.Main) {
                viewState = viewState.copy(
                    photos = photos
                )
                EventTracker.track(EventRecord.ScreenshotEvent, "act" to "scanned")
            }
        }
    }
}
