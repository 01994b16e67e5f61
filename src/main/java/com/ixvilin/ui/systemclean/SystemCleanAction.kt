package com.ixvilin.ui.systemclean

import app.junk.CleanCategory
import app.junk.JunkDetail

/**
 * Actions carrying a value are classes, a new instance per dispatch; the rest are singleton
 * objects with no payload.
 */
sealed class SystemCleanAction {
    object FileSizeAction : SystemCleanAction()
    object ToggleAction : SystemCleanAction()
    class SwitchAction(val enabled:Boolean) : SystemCleanAction()
    class TypeAction(val type: CleanCategory) : SystemCleanAction()
    object ClearAction : SystemCleanAction()
    object RefreshAction : SystemCleanAction()
    class JunkAction(val junk: JunkDetail) : SystemCleanAction()
    class TypeSelectAction(val type: CleanCategory) : SystemCleanAction()
    object ScanAction : SystemCleanAction()
    object CancelAction : SystemCleanAction()
    object ResetAction : SystemCleanAction()
    class JunkSelectAction(val junk: JunkDetail) : SystemCleanAction()
    class TypeFilterAction(val type: CleanCategory) : SystemCleanAction()
}
