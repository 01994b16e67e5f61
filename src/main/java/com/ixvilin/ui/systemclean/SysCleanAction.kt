/*
 * Every request the junk detail page makes of its model: leaving and the dialog answers, expanding
 * a category, selecting an item or a whole category, cleaning and moving on to the result page.
 * The page sends only these and reads everything else from the model's state.
 */
package com.ixvilin.ui.systemclean

import app.junk.CleanCategory
import app.junk.JunkDetail

/**
 * What the system clean page asks of [FcSysCleanScanViewModel]. Actions carrying a value are
 * classes, a new instance per dispatch; the rest are objects.
 */
sealed class SysCleanAction {
    object StartScan : SysCleanAction()
    object Analyze : SysCleanAction()
    object Back : SysCleanAction()
    object ConfirmInterrupt : SysCleanAction()
    object DismissInterrupt : SysCleanAction()
    /**
     * Carries the category whose row was tapped.
     */
    class ToggleExpand(val type: CleanCategory) : SysCleanAction()
    class CheckItem(val item: JunkDetail) : SysCleanAction()
    class UncheckItem(val item: JunkDetail) : SysCleanAction()
    class CheckType(val type: CleanCategory) : SysCleanAction()
    class UncheckType(val type: CleanCategory) : SysCleanAction()
    object Clean : SysCleanAction()
    object ToResultPage : SysCleanAction()
    /**
     * confirm is true when the exit dialog's leave button was chosen.
     */
    class ExitDialog(val confirm: Boolean) : SysCleanAction()
}
