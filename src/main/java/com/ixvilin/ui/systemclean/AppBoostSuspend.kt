/*
 * Applies an app-boost result to the scan view model: the category's entry is marked complete with
 * the released size, that size is added to the view state total, and a one-item detail list goes
 * to updateCalState.
 */
package com.ixvilin.ui.systemclean

import com.ixvilin.ui.runningApp.AppBoostResult
import filetype.FileTypeSource
import app.junk.CleanCategory
import app.junk.JunkDetail
import scanstate.ScanState

class AppBoostSuspend(
    private val viewModel: FcSysCleanScanViewModel,
    private val category: CleanCategory,
    private val boost: AppBoostResult
) {
    operator suspend fun invoke() {
        // 加速
        val stateObj = viewModel.junkTypeList[category]!!
        val calcState = stateObj.copy(state = ScanState.complete, size = boost.releasedSize)
        viewModel.junkTypeList[category] = calcState
        // Filed under CleanCategory.AppBoost whatever category is.
        val detail = JunkDetail(CleanCategory.AppBoost, FileTypeSource.AppBoost.label, boost.releasedSize)
        viewModel.viewState = viewModel.viewState.copy(totalSize = viewModel.viewState.totalSize + boost.releasedSize)
        val addJunk = listOf(detail)
        viewModel.updateCalState(category, addJunk)
    }

}
