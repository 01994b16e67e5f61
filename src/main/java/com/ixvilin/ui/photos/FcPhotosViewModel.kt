/*
 * Loads one type of stored deep-clean results on IO, groups them by group key into observable
 * photo groups, and keeps the selection totals in step with every check change. Each path that
 * changes a checked flag ends in updateSelection, which recounts size, count and the all-selected
 * flag from scratch. A delete starts only through SetLoadingAction, then reports the freed bytes
 * and opens the clear-result route. The companion's from is one static value that init reads at
 * construction, so it must be set before the view model is made.
 */
package com.ixvilin.ui.photos

import analytics.EventRecord
import analytics.EventTracker
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.viewModelScope
import cleandata.ScanResultMapper
import cleaner.FileDeleter
import cleanup.CleanReporter
import com.ixvilin.main.FcBaseViewModel
import com.ixvilin.ui.photoPreview.FcPhotoPreviewViewModel
import com.ixvilin.ui.root.PageRoute
import com.ixvilin.ui.root.RootNavigator
import json.JsonUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import media.MediaItem
import media.Photo
import media.PhotoGroup

/**
 * The groups of look-alike ([type] "SimilarPhoto") or identical ("DuplicatePhoto") pictures the
 * deep clean stored. In each group all but the first picture start checked; the checked ones are
 * deleted.
 */
class FcPhotosViewModel(val type: String) : FcBaseViewModel<PhotosAction>() {

    /**
     * Static, so every instance reads the same from until the next prepare call changes it.
     */
    companion object {
        /** Where the page was opened from; sent with its events. */
        var from: String = ""

        fun prepare(from: String) {
            this.from = from
        }

        /** Same as [prepare]. */
        @JvmName("updateFrom")
        fun setFrom(from: String) = prepare(from)

        /** Same as [prepare]. */
        fun open(from: String) = prepare(from)

        /** Same as [prepare]. */
        fun reportEntry(from: String) = prepare(from)
    }

    val groups = mutableStateListOf<PhotoGroup>()

    /** Bytes of the checked pictures. */
    var selectedSize by mutableStateOf(0L)
        private set

    var selectedCount by mutableStateOf(0)
        private set

    /** Whether every picture but the kept first of each group is checked. */
    var isAllSelected by mutableStateOf(false)
        private set

    /** While the checked pictures are being deleted. */
    var loading by mutableStateOf(false)
        private set

    private var listenPreviewJob: Job? = null

    init {
        EventTracker.track(EventRecord.Category.CleanImages, "act" to "photos", "type" to type, "from" to from)
        // Queued on Main rather than run at once: the view model is made during composition,
        // whose new state objects may be read only once that composition is applied.
        viewModelScope.launch(Dispatchers.Main) { load() }
    }

    override fun dispatchAction(action: PhotosAction) {
        when (action) {
            PhotosAction.ReloadAction -> viewModelScope.launch { load() }
            // Checks every non-best photo, which is the same state load starts from.
            PhotosAction.ResetAction -> setChecked(true)
            is PhotosAction.SetCheckedAction -> setChecked(action.checked)
            is PhotosAction.TogglePhotoAction -> {
                // This flips a best photo too, so the kept first picture can be checked by hand,
                // and updateSelection then counts it.
                action.photo.checked.value = !action.photo.checked.value
                updateSelection()
            }
            is PhotosAction.SetLoadingAction -> {
                // A delete starts only from the idle state with something checked. A repeat
                // request while loading is ignored, and so is a request with selectedCount 0.
                if (action.loading && !loading && selectedCount > 0) {
                    loading = true
                    viewModelScope.launch { delete() }
                } else if (!action.loading) {
                    loading = false
                }
            }
            PhotosAction.BackAction -> RootNavigator.onBackPressed()
            PhotosAction.DismissAction -> loading = false
            is PhotosAction.PreviewAction -> {
                FcPhotoPreviewViewModel.setPhotos(action.photos)
                RootNavigator.navigateFromPending(PageRoute.PhotoPreview, argument = action.index.toString())
                // The previous collector is cancelled first, so opening the preview twice never
                // leaves two collectors recounting the totals.
                listenPreviewJob?.cancel()
                listenPreviewJob = viewModelScope.launch {
                    FcPhotoPreviewViewModel.checkedFlow.collect { changed -> if (changed) updateSelection() }
                }
            }
        }
    }

    private suspend fun load() {
        val loaded = withContext(Dispatchers.IO) {
            // groupBy keeps the first-seen order of keys and of items within a key. Example: items
            // a1, a2, b1 with keys A, A, B give A = [a1 best, a2 checked] and B = [b1 best].
            ScanResultMapper.toPhotoItems(CleanReporter.itemsOf(type)).groupBy { it.groupKey }.map { (key, items) ->
                PhotoGroup(key, mutableStateListOf<Photo>().apply {
                    items.forEachIndexed { index, item ->
                        val media = MediaItem().apply {
                            path = item.path
                            size = item.size
                            // The left side is the MediaItem's field; the right side is the view
                            // model's constructor type.
                            this.type = type
                        }
                        add(Photo(media, mutableStateOf(index > 0), index == 0, type))
                    }
                })
            }
        }
        groups.clear()
        groups.addAll(loaded)
        updateSelection()
    }

    private fun setChecked(checked: Boolean) {
        // checked && !best means that unchecking clears every photo, while checking leaves the
        // first photo of each group unchecked.
        groups.forEach { group -> group.photos.forEach { it.checked.value = checked && !it.best } }
        updateSelection()
    }

    private fun updateSelection() {
        val photos = groups.flatMap { it.photos }
        val checked = photos.filter { it.checked.value }
        selectedSize = checked.sumOf { it.media.size }
        selectedCount = checked.size
        // An empty list is not all selected. Example: [best, x checked] and [best] give true; one
        // unchecked non-best photo makes it false.
        isAllSelected = photos.isNotEmpty() && photos.all { it.checked.value || it.best }
    }

    private suspend fun delete() {
        // Photos with a null path are dropped, so num in the event counts only the paths handed to
        // the deleter.
        val paths = groups.flatMap { it.photos }.filter { it.checked.value }.mapNotNull { it.media.path }
        var freed = 0L
        // freed holds the cleaned value from the last callback that ran before delete returned,
        // and 0 if none ran.
        FileDeleter.delete(paths) { _, cleaned -> freed = cleaned }
        EventTracker.track(EventRecord.Category.CleanImages, "act" to "delete", "type" to type, "num" to paths.size, "from" to from)
        loading = false
        val params = JsonUtil.toJson(
            mapOf("isCompleted" to true, "clearSize" to freed, "from" to "similar_images_result")
        )
        RootNavigator.navigateFromPending(PageRoute.ClearResult, argument = params, replace = true)
    }
}
