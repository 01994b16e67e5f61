/*
 * Runs the shared fileScanner, forwarding each callback value to updateScanItemState with the
 * given scope, and stores the returned list in result.element.
 */
package com.ixvilin.ui.systemclean

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope

/**
 * 执行扫描并保存结果,逐项更新扫描状态
 */
class FetchScanItemsSuspend(
    private val result: Ref.ObjectRef<List<String>>,
    private val viewModel: FcSysCleanScanViewModel
) {
    suspend fun invoke(scope: CoroutineScope) {
        result.element = FcSysCleanScanViewModel.fileScanner.scan { viewModel.updateScanItemState(scope, it) }
    }

}
