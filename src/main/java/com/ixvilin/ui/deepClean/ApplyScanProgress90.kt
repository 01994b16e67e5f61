/*
 * Sets the deep-clean view state's scan progress to 90, keeping other fields.
 */
package com.ixvilin.ui.deepClean

internal suspend fun  DeepCleanViewModel.applyScanProgress90() {
    viewState = viewState.copy(scanProgress = 90)
}
