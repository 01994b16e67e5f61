package com.ixvilin.ui.systemclean

import analytics.EventRecord
import analytics.EventTracker
import androidx.lifecycle.ViewModel
import apkinfo.ApkExtraInfo
import app.junk.CleanCategory
import app.junk.CleaningState
import app.junk.JunkDetail
import cleaner.getTotalSize
import cleaner.loadApkExtras
import cleaner.loadExtras
import cleaner.sumFileSize
import com.ixvilin.ui.scan.ScanStatus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.withContext
import scanstate.CleanStatus
import scanstate.FcViewStateFull
import scanstate.JunkTypeState
import java.io.File

class FcSysCleanScanViewModel : ViewModel() {

    var viewState = FcViewStateFull()

    val cleaningState = MutableStateFlow<CleaningState>(CleaningState.Idle)

    val junkTypeList = HashMap<CleanCategory, JunkTypeState>()
    val resultListMap = HashMap<CleanCategory, List<JunkDetail>>()

    val extraMap = HashMap<String, String>()
    val apkExtraMap = HashMap<String, ApkExtraInfo>()

}

class FileSizeLoader(private val file: File, private val viewModel: FcSysCleanScanViewModel, private val path: String) {
    suspend fun invoke() {
        val size = getTotalSize(file)
        // The size is measured off the main thread, but the read-add-write of scannedSize happens
        // on Main, so concurrent loaders cannot lose each other's increments.
        withContext(Dispatchers.Main) {
            viewModel.viewState = viewModel.viewState.copy(
                currentPath = path,
                scannedSize = viewModel.viewState.scannedSize + size
            )
        }
    }
}

class ApkExtraLoader(private val path: String, private val viewModel: FcSysCleanScanViewModel) {
    suspend fun invoke() {
        val result = path.loadApkExtras()
        withContext(Dispatchers.Main) {
            // Only the entry for this path is stored. Other keys in the result are ignored.
            result[path]?.let { viewModel.apkExtraMap[path] = it }
        }
    }
}

class ExtraMapLoader(private val path: String, private val viewModel: FcSysCleanScanViewModel) {
    suspend fun invoke() {
        val result = path.loadExtras()
        withContext(Dispatchers.Main) {
            // A null result or a missing key leaves extraMap unchanged.
            result?.get(path)?.let { viewModel.extraMap[path] = it }
        }
    }
}

class JunkResultUpdater(private val viewModel: FcSysCleanScanViewModel, private val category: CleanCategory, private val allItems: List<JunkDetail>, private val totalSize: Long) {
    suspend fun invoke() {
        viewModel.resultListMap[category] = allItems
        // The category must already have an entry in junkTypeList, or this line throws. Its status
        // must be set to complete before the completion check below runs.
        viewModel.junkTypeList[category] = viewModel.junkTypeList[category]!!.copy(status = CleanStatus.complete, size = totalSize)
        val state = viewModel.viewState
        val newItems = viewModel.viewState.items.toMutableList()
        newItems.addAll(allItems)
        // Totals accumulate across categories: 10 MB so far plus a 4 MB category gives 14 MB.
        // Items are appended, not replaced.
        viewModel.viewState = state.copy(
            totalSize = viewModel.viewState.totalSize + totalSize,
            // The scan only counts as complete once every category has finished
            status = if (viewModel.junkTypeList.any { it.value.status != CleanStatus.complete }) {
                viewModel.viewState.status
            } else {
                ScanStatus.Compelete
            },
            items = newItems
        )
    }
}

/**
 * Implements Function2 so it can be passed where a (Float, Long) -> Unit callback is expected.
 */
class CleaningProgressUpdater(private val viewModel: FcSysCleanScanViewModel) : Function2<Float, Long, Unit> {
    override fun invoke(progress: Float, cleanedSize: Long) {
        viewModel.cleaningState.value = viewModel.cleaningState.value.copy(progress = progress)
    }
}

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
    suspend fun invoke(): Long = sumFileSize(items)
}
