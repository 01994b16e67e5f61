/*
 * Sets the deep-clean view state's scan progress to 45, keeping other fields.
 */
package com.ixvilin.ui.deepClean

internal suspend fun  DeepCleanViewModel.applyScanProgress45() {
    viewState = viewState.copy(scanProgress = 45)
}
