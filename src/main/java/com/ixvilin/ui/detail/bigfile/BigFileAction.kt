/*
 * Lists the page's requests to its view model. The classes carry the file, the chosen type or
 * size, or a dialog answer.
 */
package com.ixvilin.ui.detail.bigfile

import app.junk.FileSize
import app.junk.FileType
import app.junk.JunkDetail

/** What the big-file page asks of [FcBigFileDetailViewModel]. */
sealed class BigFileAction {
    class AddItem(val item: JunkDetail) : BigFileAction()
    class RemoveItem(val item: JunkDetail) : BigFileAction()
    object ToResult : BigFileAction()
    object Back : BigFileAction()
    object ClickDelete : BigFileAction()
    object Dismiss : BigFileAction()
    /**
     * confirmed is the answer from the delete dialog, as DeleteConfirmDialog's onResult reports
     * it.
     */
    class DeleteConfirm(val confirmed: Boolean) : BigFileAction()
    class SortByType(val type: FileType) : BigFileAction()
    class SortBySize(val size: FileSize) : BigFileAction()
    class ExitConfirm(val confirmed: Boolean) : BigFileAction()
}
