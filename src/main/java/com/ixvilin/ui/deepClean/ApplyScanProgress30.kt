/*
 * Sets the deep-clean view state's scan progress to 30, keeping other fields.
 */
package com.ixvilin.ui.deepClean

internal suspend fun  DeepCleanViewModel.applyScanProgress30() {
    viewState = viewState.copy(scanProgress = 30)
}
