package com.ixvilin.ui.systemclean

import com.ixvilin.ui.runningApp.AppBoostResult
import filetype.FileTypeSource
import app.junk.CleanCategory
import app.junk.JunkDetail
import scanstate.ScanState

class AppBoostSuspend(
    private val m: FcSysCleanScanViewModel,
    private val c: CleanCategory,
    private val boost: AppBoostResult
) {
    operator suspend fun invoke() {
        // 加速
        val stateObj = m.junkTypeList[c]!!
        val calcState = stateObj.copy(state = ScanState.complete, size = boost.releasedSize)
        m.junkTypeList[c] = calcState
        // Filed under CleanCategory.AppBoost whatever c is.
        val detail = JunkDetail(CleanCategory.AppBoost, FileTypeSource.AppBoost.label, boost.releasedSize)
        // totalSize grows by releasedSize; cleanedSize is not touched here.
        m.viewState = m.viewState.copy(totalSize = m.viewState.totalSize + boost.releasedSize)
        val addJunk = listOf(detail)
        m.updateCalState(c, addJunk)
    }

}
