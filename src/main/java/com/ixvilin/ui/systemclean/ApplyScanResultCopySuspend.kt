/*
 * Applies one category's finished scan: details are stored in resultListMap, its junkTypeList
 * entry is marked complete with size, and the view state gets size added to both totals and
 * details appended to its items. Status changes only once no category is left incomplete.
 */
package com.ixvilin.ui.systemclean

import com.ixvilin.ui.scan.ScanStatus
import app.junk.CleanCategory
import app.junk.JunkDetail
import scanstate.ScanState

class ApplyScanResultCopySuspend(
    private val viewModel: FcSysCleanScanViewModel,
    private val category: CleanCategory,
    private val details: List<JunkDetail>,
    private val size: Long
) {
    operator fun invoke() {
        viewModel.resultListMap[category] = details
        val categoryState = viewModel.junkTypeList[category]!!
        val completedState = categoryState.copy(state = ScanState.complete, size = size)
        // Written before the loop below, so the current category already counts as complete there.
        viewModel.junkTypeList[category] = completedState
        run {
            val viewState = viewModel.viewState
            // With totalSize 100, cleanedSize 0 and size 40, the totals become 140 and 40.
            val totalSize = viewState.totalSize + size
            val cleanedSize = viewState.cleanedSize + size

            // A new list, so the previous view state's items are not mutated.
            val items = ArrayList<JunkDetail>(viewState.items)
            // 仍有未完成的分类时保留当前状态,全部完成后标记为完成
            run update@{
                items.addAll(details)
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
