/*
 * Records a category's scan result in the view model: details go into resultListMap, the
 * category's junkTypeList entry becomes complete with size, and the view state receives size added
 * to totalSize and cleanedSize plus details appended to a copied item list. Status switches to
 * Compelete only when every category is complete.
 */
package com.ixvilin.ui.systemclean

import com.ixvilin.ui.scan.ScanStatus
import app.junk.CleanCategory
import app.junk.JunkDetail
import scanstate.ScanState

class ApplyScanResultSuspend(
    private val viewModel: FcSysCleanScanViewModel,
    private val category: CleanCategory,
    private val details: List<JunkDetail>,
    private val size: Long
) {
    operator fun invoke() {
        viewModel.resultListMap[category] = details
        // Throws NullPointerException if category is missing from junkTypeList.
        val categoryState = viewModel.junkTypeList[category]!!
        val cateState = categoryState.copy(state = ScanState.complete, size = size)
        viewModel.junkTypeList[category] = cateState
        run {
            val viewState = viewModel.viewState
            val totalSize = viewState.totalSize + size
            val cleanedSize = viewState.cleanedSize + size
            val items = ArrayList(viewState.items)
            items.addAll(details)
            // 仍有未完成的分类时保留当前状态,全部完成后标记为完成
            run update@{
                // With category A done and B still scanning, B stops the loop and the old status
                // stays; once B completes too, the loop ends without returning.
                for (res in viewModel.junkTypeList.values) {
                    if (res.state == ScanState.complete) continue

                    val scanState = viewState.copy(
                        totalSize = totalSize,
                        cleanedSize = cleanedSize,
                        status = viewModel.viewState.status,
                        items = items
                    )
                    viewModel.viewState = scanState
                    return@update
                }
                val scanState = viewState.copy(
                    totalSize = totalSize,
                    cleanedSize = cleanedSize,
                    status = ScanStatus.Compelete,
                    items = items
                )
                viewModel.viewState = scanState
            }
        }
    }

}
