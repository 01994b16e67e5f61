package com.ixvilin.ui.appMgr

/** What the app manager page asks of FcAppManagerViewModel. */
sealed class FormatUtils {
    /** Sort by size; again flips the direction. */
    object SizeSort : FormatUtils()

    /** Sort by last use; again flips the direction. */
    object LastUsedSort : FormatUtils()

    /** Check usage access again and load the list once it is granted. */
    object StartAnalyze : FormatUtils()

    /** Select or deselect one app. */
    class ToggleItem(val item: AppPermissionAction) : FormatUtils()

    /** Ask the system to uninstall the selected apps. */
    object Uninstall : FormatUtils()
}
