/*
 * Builds the scan page's model from the route argument. The type comes from the text before the
 * underscore, and the ignore flag from an "_ignore" suffix.
 */
package com.ixvilin.ui.scan

import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.viewModel

/**
 * The page of the route scan/{scanType}: [scanType] is a [ScanType] name, or "System_ignore" for
 * the system scan opened with the boost ignored.
 */
@Composable
fun ScanMainView(scanType: String) {
    val type = ScanType.fromRoute(scanType)
    // viewModel keeps one model per owner, so the initializer, and the scan it may start in init,
    // run only once.
    ScanMainView(type, viewModel(initializer = { FcScanViewModel(type, scanType.endsWith("_ignore")) }))
}
