/*
 * Suspend function object that starts an EmptyFolderJunk category scan on the wrapped
 * FcScanViewModel when invoked.
 */
package com.ixvilin.ui.scan

import app.junk.CleanCategory
import kotlinx.coroutines.CoroutineScope

internal class StartEmptyFolderScan(private val model: FcScanViewModel) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        model.startScan(CleanCategory.EmptyFolderJunk)
    }
}
