/*
 * Reports, when invoked, whether the view model's extraMap has an entry keyed by this junk item's
 * path.
 */
package com.ixvilin.ui.systemclean

import app.junk.JunkDetail

internal class ExtraMapPresenceCheck(
    private val model: FcSysCleanScanViewModel,
    private val junk: JunkDetail,
) : () -> Boolean {
    override fun invoke(): Boolean = model.extraMap.containsKey(junk.path)
}
