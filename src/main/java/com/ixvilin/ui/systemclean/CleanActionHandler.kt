package com.ixvilin.ui.systemclean

import util.InterstitialHelper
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
        // App-cache entries need file permission; without it a tip is shown and no action is
        // dispatched.
        if (junk.type == CleanCategory.AppCache && !FileItemList.hasPermission()) {
            Toast.makeText(AppContext.getContext(), InterstitialHelper.getString(R.string.no_permission_tips), Toast.LENGTH_LONG).show()
            return
        }

        // A checked box sends the select action, an unchecked one the plain junk action.
        model.dispatchAction(
            if (checked.value)
                SystemCleanAction.JunkSelectAction(junk)
            else
                SystemCleanAction.JunkAction(junk)
        )
    }
}
