package com.ixvilin.ui.appMgr

/** What the app manager page asks of FcAppManagerViewModel. */
sealed class AppManagerAction {
    /** Sort by size; again flips the direction. */
    object SizeSort : AppManagerAction()

    /** Sort by last use; again flips the direction. */
    object LastUsedSort : AppManagerAction()

    /** Check usage access again and load the list once it is granted. */
    object StartAnalyze : AppManagerAction()

    /** Select or deselect one app. */
    class ToggleItem(val item: AppManagerItem) : AppManagerAction()

    /** Ask the system to uninstall the selected apps. */
    object Uninstall : AppManagerAction()
}
