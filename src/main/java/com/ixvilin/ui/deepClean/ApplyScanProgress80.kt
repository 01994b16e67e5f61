/*
 * Sets the deep-clean view state's scan progress to 80, keeping other fields.
 */
package com.ixvilin.ui.deepClean

internal suspend fun  DeepCleanViewModel.applyScanProgress80() {
    viewState = viewState.copy(scanProgress = 80)
}
