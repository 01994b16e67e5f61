/*
 * Loads the empty-folder paths stored in ScanDataCache under key, scans them on an IO thread into
 * a list of items and puts that list in viewState as both its list and its selection, so every
 * folder starts selected. Selection changes, the exit dialog, deletion and the move to the result
 * page are all driven through dispatchAction. Deletion runs on IO and reports into cleaningState,
 * while showLoadingDialog stays set until ToResult clears it. The Home key listener is registered
 * under key in init and removed under the same key in onCleared.
 */
package com.ixvilin.ui.detail.emptyfolder

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.viewModelScope
import com.ixvilin.R
import app.AppContext
import cleaner.FileDeleter
import com.ixvilin.main.FcBaseViewModel
import analytics.EventTracker
import com.ixvilin.ui.root.PageRoute
import com.ixvilin.ui.root.RootNavigator
import com.ixvilin.ui.scan.FcScanViewModel
import com.ixvilin.ui.scan.HomeKeyDown
import com.ixvilin.ui.scan.ScanDataCache
import json.JsonUtil
import app.junk.CleanCategory
import app.junk.CleaningState
import app.junk.FileItemList
import junk.EmptyFolderViewState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.math.max

class FcEmptyFolderViewModel constructor(val key: String) :
    FcBaseViewModel<EmptyFolderAction>() {
    var viewState by mutableStateOf(EmptyFolderViewState())
    var showExitDialog by mutableStateOf(false)
    var showLoadingDialog by mutableStateOf(false)
    var cleaningState = mutableStateOf(CleaningState(0f, 0, CleanCategory.EmptyFolderJunk))

    init {
        // If nothing is stored under key, the empty map makes the scan below produce an empty
        // list.
        val params = ScanDataCache.takeParams(key) ?: emptyMap()
        viewModelScope.launch(Dispatchers.IO) {
            // Only the "EmptyFolderJunk" entry is scanned and other keys are ignored; for example,
            // {"EmptyFolderJunk": [a, b], "Other": [c]} scans only a and b.
            val result = params.keys.filter { it == "EmptyFolderJunk" }.map { junkType ->
                val junkPaths = params[junkType] ?: emptyList()
                FileItemList.scan(junkPaths, CleanCategory.EmptyFolderJunk)
            }.flatten()
            withContext(Dispatchers.Main) {
                // Compose state is written on the main thread once the IO scan finishes.
                viewState = EmptyFolderViewState(result, result)
            }
        }
        // Pressing Home while this screen is alive records an exit event.
        HomeKeyDown.register(key) {
            EventTracker.track(
                FcScanViewModel.action,
                "act" to "scanned_home_exit"
            )
        }
    }

    override fun onCleared() {
        // Removes the Home listener under the same key before the view model is torn down.
        HomeKeyDown.unregister(key)
        super.onCleared()
    }

    override fun dispatchAction(action: EmptyFolderAction) {
        when (action) {
            is EmptyFolderAction.AddItem -> {
                // Works on a copy so the previous state's list is never mutated; adding an item
                // already present lists it twice.
                viewState = viewState.copy(
                    selected = viewState.selected.toMutableList()
                        .apply { add(action.junk) })
            }

            is EmptyFolderAction.RemoveItem -> {
                // Removes only the first equal entry; an item that is not present leaves the
                // selection unchanged.
                viewState = viewState.copy(
                    selected = viewState.selected.toMutableList()
                        .apply { remove(action.junk) })
            }

            is EmptyFolderAction.ExitConfirm -> {
                // The dialog closes whether or not the user confirmed; only a confirmation leaves
                // the screen.
                showExitDialog = false
                if (action.confirmed) {
                    EventTracker.track(
                        FcScanViewModel.action,
                        "act" to "scanned_exit"
                    )
                    RootNavigator.onBackPressed()
                }
            }

            EmptyFolderAction.Back -> {
                // While cleaning is running, the back action cannot open the exit dialog.
                if (showLoadingDialog) {
                    return
                }
                showExitDialog = true
            }

            EmptyFolderAction.ClickDelete -> {
                EventTracker.track(
                    FcScanViewModel.action,
                    "act" to "delete",
                    "from" to FcScanViewModel.pageFrom
                )
                // Set before deletion starts so Back is ignored; it is cleared only in
                // routerToResult.
                showLoadingDialog = true
                viewModelScope.launch(Dispatchers.IO) {
                    val deletePaths = viewState.selected.map { it.path }
                    // Paths and the starting count are both read from the same list before
                    // deletion begins, so they match even if selected changes later.
                    cleaningState.value = cleaningState.value.copy(
                        progress = 0f,
                        size = viewState.selected.size.toLong()
                    )
                    // Each progress report updates the progress and counts one folder less
                    FileDeleter.deleteFolders(deletePaths) { progress, _ ->
                        viewModelScope.launch {
                            // The count drops by one per report and is clamped at zero: with 3
                            // selected, reports give 2, 1, 0, and any further reports stay at 0.
                            cleaningState.value = cleaningState.value.copy(
                                progress = progress,
                                size = max(0L, cleaningState.value.size - 1L)
                            )
                        }
                    }
                }
            }

            EmptyFolderAction.ToResult -> {
                // routerToResult switches to the main thread itself, so this launch needs no
                // dispatcher.
                viewModelScope.launch {
                    routerToResult()
                }
            }
        }
    }

    private suspend fun routerToResult() {
        withContext(Dispatchers.Main) {
            showLoadingDialog = false
            // The count comes from selected, which cleaning does not change, so it is the
            // number of folders listed for deletion.
            val param = mutableMapOf<String, Any>(
                "isCompleted" to true,
                "clearSize" to viewState.selected.size,
                "from" to FcScanViewModel.action.value,
            )
            // The selected count is substituted into the localized removal message.
            param["content"] = AppContext.context.getString(R.string.removed_empty_folders)
                .format(viewState.selected.size)
            param["title"] = AppContext.context.getString(R.string.empty_folders_cleaning)
            // The result page opens with the back stack cleared to home.
            RootNavigator.navigateFromPending(
                route = PageRoute.ClearResult,
                arg = JsonUtil.encode(param),
                popToHome = true
            )
        }
    }
}
