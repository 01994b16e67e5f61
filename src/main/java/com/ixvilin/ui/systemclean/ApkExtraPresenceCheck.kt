/*
 * Reports, when invoked, whether the view model's apkExtraMap has an entry keyed by this junk
 * item's path.
 */
package com.ixvilin.ui.systemclean

import app.junk.JunkDetail

internal class ApkExtraPresenceCheck(
    private val model: FcSysCleanScanViewModel,
    private val junk: JunkDetail,
) : () -> Boolean {
    override fun invoke(): Boolean = model.apkExtraMap.containsKey(junk.path)
}
