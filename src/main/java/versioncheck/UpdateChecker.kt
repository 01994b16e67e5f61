/*
 * Computed on each read: the remote version code is read as a double, truncated to Long and
 * compared by UpdateDialogState; a missing entry reads as 0.
 */
package versioncheck

import config.UpdateDialogState
import prefs.Prefs

/**
 * A required update: remote config app_update/force_update `{"version_code":10600000}` names a
 * version newer than the installed one, so the app starts on the update page.
 */
object UpdateChecker {
    val isUpdateAvailable: Boolean
        get() = UpdateDialogState.isNewer(Prefs.of("app_update", "force_update").getDouble("version_code", 0.0).toLong())
}
