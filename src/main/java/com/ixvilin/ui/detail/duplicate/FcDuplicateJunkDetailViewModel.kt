/*
 * Backs the duplicate-files detail screen with Compose state: it loads cached scan groups, keeps a
 * running selection with its byte total, and drives deletion and navigation through dialogs. The
 * ad controller's show condition fills viewState by calling scanned, which also registers a
 * home-key reporter that onCleared removes. User input arrives as DuplicateAction values in
 * dispatchAction. ClickDelete opens the confirm dialog, DeleteConfirm starts deletion on the IO
 * dispatcher and shows the loading dialog, and ToResult navigates to the clear result page and
 * hides that dialog.
 */
package com.ixvilin.ui.detail.duplicate

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.viewModelScope
import app.junk.CleanCategory
import app.junk.CleaningState
import app.junk.FileItemList
import app.junk.JunkDetail
import ads.AdPlacement
import analytics.EventTracker
import cleaner.FileDeleter
import adconfig.AdShowTime
import junkview.DuplicateGroup
import junkview.JunkViewState
import json.JsonUtil
import com.ixvilin.main.FcAbsAnalyzeViewModel
import com.ixvilin.main.ResultAdController
import com.ixvilin.ui.detail.duplicate.DuplicateAction.ExitConfirm
import com.ixvilin.ui.detail.duplicate.DuplicateAction.ToResult
import com.ixvilin.ui.detail.duplicate.DuplicateAction.Back
import com.ixvilin.ui.detail.duplicate.DuplicateAction.ToggleItem
import com.ixvilin.ui.detail.duplicate.DuplicateAction.ClickDelete
import com.ixvilin.ui.detail.duplicate.DuplicateAction.DeleteConfirm
import com.ixvilin.ui.root.PageRoute
import com.ixvilin.ui.root.RootNavigator
import com.ixvilin.ui.scan.FcScanViewModel
import com.ixvilin.ui.scan.HomeKeyDown
import com.ixvilin.ui.scan.ScanDataCache
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * key selects the cached scan parameters and is also the name of the HomeKeyDown registration that
 * onCleared removes.
 */
class FcDuplicateJunkDetailViewModel(private val key: String) : FcAbsAnalyzeViewModel<DuplicateAction>() {
    var viewState by mutableStateOf(JunkViewState())
    var showDialog by mutableStateOf(false)
    var showExitDialog by mutableStateOf(false)
    /**
     * While true, Back is ignored; DeleteConfirm sets it and only routerToResult clears it.
     */
    var showLoadingDialog by mutableStateOf(false)
    /**
     * Holds deletion progress and remaining size, written from FileDeleter's callback on the IO
     * dispatcher; kept as a MutableState object rather than a delegated property.
     */
    var cleaningState = mutableStateOf(CleaningState(0f, 0L, CleanCategory.DuplicateJunk))
    /**
     * The getter builds a new ResultAdController on every access; its show condition runs scanned
     * to fill the screen and then always returns true.
     */
    override val analyzer: ResultAdController
        get() = ResultAdController(
            placementId = AdPlacement.DuplicateFileInterstitial.placementId,
            showAdTime = AdShowTime.OnResultPage,
            showCondition = {
                scanned()
                true
            },
        )

    private suspend fun scanned() {
        // A missing cache entry yields an empty map, which gives no groups and zero sizes rather
        // than a failure.
        val map = ScanDataCache.takeParams(key) ?: emptyMap()
        var totalSize = 0L
        // Each map entry becomes one group: the key is kept as the group hash, the value is
        // scanned into file items, and the group size is added to the screen total.
        val groupList = map.map {
            val list = FileItemList.scan(it.value, CleanCategory.DuplicateJunk)
            val size = FileItemList.sumSize(list)
            totalSize += size
            DuplicateGroup(items = list, hash = it.key, totalSize = size)
        }
        // Every file but the first of each group is preselected for deletion
        val selected = mutableListOf<JunkDetail>().apply {
            groupList.forEach {
                // Example: groups of three and two files preselect two plus one, so three files in
                // all, keeping one copy per group.
                addAll(it.items.drop(1))
            }
        }
        // viewState is Compose state read by the UI, so it is written on the main dispatcher.
        withContext(Dispatchers.Main) {
            viewState = JunkViewState(
                items = groupList,
                totalSize = totalSize,
                selectedSize = FileItemList.sumSize(selected),
                selected = selected
            )
        }
        // Registered only after the state is published; onCleared removes it under the same key.
        HomeKeyDown.register(key, HomeExitReporter)
    }

    override fun onCleared() {
        HomeKeyDown.unregister(key)
        super.onCleared()
    }

    override fun dispatchAction(action: DuplicateAction) {
        when (action) {
            is ToggleItem -> {
                // Membership uses equality, and selectedSize moves by the item's totalSize: with
                // 500 selected, toggling off a selected 200-byte item leaves 300.
                val find = viewState.selected.find { it == action.junk }
                val selected = viewState.selected.toMutableList()
                if (find != null) {
                    selected.remove(find)
                    viewState = viewState.copy(
                        selectedSize = viewState.selectedSize - find.totalSize,
                        selected = selected
                    )
                } else {
                    selected.add(action.junk)
                    viewState =
                        viewState.copy(
                            selectedSize = viewState.selectedSize + action.junk.totalSize,
                            selected = selected
                        )
                }
            }

            Back -> {
                // Leaving is blocked while deletion is in progress.
                if (showLoadingDialog) {
                    return
                }
                showExitDialog = true
            }

            is ExitConfirm -> {
                showExitDialog = false
                // A declined confirmation only closes the dialog.
                if (action.confirmed) {
                    EventTracker.track(
                        FcScanViewModel.action,
                        "act" to "scanned_exit"
                    )
                    RootNavigator.onBackPressed()
                }
            }

            ClickDelete -> {
                // With nothing selected, no confirmation is shown and the result page opens at
                // once, reporting an incomplete clean of zero bytes.
                if (viewState.selected.isEmpty()) {
                    val params = JsonUtil.encode(
                        mapOf(
                            "isCompleted" to false,
                            "clearSize" to 0L,
                            "from" to "duplicate_files_result"
                        )
                    )
                    RootNavigator.navigateFromPending(
                        PageRoute.ClearResult,
                        params = params,
                        clearTop = true
                    )
                    return
                }
                showDialog = true
            }

            is DeleteConfirm -> {
                showDialog = false
                if (action.confirmed.not()) {
                    return
                }
                EventTracker.track(
                    FcScanViewModel.action,
                    "act" to "delete",
                    "from" to FcScanViewModel.pageFrom
                )
                // The loading dialog stays up until ToResult is handled.
                showLoadingDialog = true
                viewModelScope.launch(Dispatchers.IO) {
                    // Deletes the paths of the current selection; each progress callback stores
                    // the progress, and selectedSize minus the reported size, into cleaningState.
                    FileDeleter.delete(viewState.selected.map { it.path }) { progress, size ->
                        cleaningState.value = cleaningState.value.copy(
                            progress = progress,
                            size = viewState.selectedSize - size
                        )
                    }
                }
            }

            ToResult -> {
                viewModelScope.launch {
                    // routerToResult switches to the main dispatcher itself before touching state.
                    routerToResult()
                }
            }
        }
    }

    private suspend fun routerToResult() {
        withContext(Dispatchers.Main) {
            // Reports the selected byte total as a completed clean; the loading dialog is hidden
            // only after navigation is requested.
            val params = JsonUtil.encode(
                mapOf(
                    "isCompleted" to true,
                    "clearSize" to viewState.selectedSize,
                    "from" to "duplicate_files_result"
                )
            )
            RootNavigator.navigateFromPending(
                PageRoute.ClearResult,
                params = params,
                clearTop = true
            )
            showLoadingDialog = false
        }
    }

}
