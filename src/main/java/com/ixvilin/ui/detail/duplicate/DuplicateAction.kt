/*
 * Lists every step the duplicate page can send to its view model: back, the delete tap, answers to
 * the delete and leave dialogs, the result, and checking toggles.
 */
package com.ixvilin.ui.detail.duplicate

import app.junk.JunkDetail

/**
 * Sealed, so an exhaustive when needs no else; adding an action breaks such whens.
 */
sealed class DuplicateAction{
    object Back : DuplicateAction()
    object  ClickDelete :DuplicateAction()
    class DeleteConfirm(val confirmed:Boolean):DuplicateAction()
    class ExitConfirm(val confirmed: Boolean) :DuplicateAction()
    object ToResult:DuplicateAction()
    class ToggleItem(val junk: JunkDetail):DuplicateAction()
}
