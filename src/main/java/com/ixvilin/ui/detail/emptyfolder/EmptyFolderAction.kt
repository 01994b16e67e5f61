/*
 * Names the steps the empty-folder page sends to its view model: back, delete, the leave dialog's
 * answer, the result, and checking or unchecking one folder.
 */
package com.ixvilin.ui.detail.emptyfolder

import app.junk.JunkDetail

sealed class EmptyFolderAction {
    object Back: EmptyFolderAction()
    object ClickDelete: EmptyFolderAction()

    /**
     * Plain class, not data class: instances with equal flags still compare unequal.
     */
    class ExitConfirm(
        val confirmed:Boolean
    ): EmptyFolderAction()



    object ToResult: EmptyFolderAction()

    class AddItem(val junk: JunkDetail):EmptyFolderAction()

    class  RemoveItem(val junk: JunkDetail):EmptyFolderAction()

}
