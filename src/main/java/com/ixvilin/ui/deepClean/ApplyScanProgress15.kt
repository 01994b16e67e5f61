/*
 * Sets the deep-clean view state's scan progress to 15, keeping other fields.
 */
package com.ixvilin.ui.deepClean

internal suspend fun  DeepCleanViewModel.applyScanProgress15() {
    viewState = viewState.copy(scanProgress = 15)
}
