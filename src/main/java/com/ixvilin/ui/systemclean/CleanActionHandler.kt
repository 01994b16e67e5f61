/*
 * Toggles one junk item's selection when invoked. It reads the current checked state and
 * dispatches the opposite action to the view model. App-cache items are refused with a toast while
 * file permission is missing.
 */
package com.ixvilin.ui.systemclean

import interstitial.InterstitialHelper
import app.AppContext
import android.widget.Toast
import androidx.compose.runtime.State
import com.ixvilin.R
import app.junk.CleanCategory
import app.junk.FileItemList
import app.junk.JunkDetail

internal class CleanActionHandler(
    private val junk: JunkDetail,
    private val model: FcSysCleanScanViewModel,
    private val checked: State<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // Without file permission, an app-cache item only gets the long toast and no action is
        // dispatched, so its checked state stays as it was.
        if (junk.type == CleanCategory.AppCache && !FileItemList.hasPermission()) {
            Toast.makeText(AppContext.getContext(), InterstitialHelper.getString(R.string.no_permission_tips), Toast.LENGTH_LONG).show()
            return
        }

        // A checked box is unchecked, an unchecked one checked.
        model.dispatchAction(
            if (checked.value)
                SysCleanAction.UncheckItem(junk)
            else
                SysCleanAction.CheckItem(junk)
        )
    }
}
