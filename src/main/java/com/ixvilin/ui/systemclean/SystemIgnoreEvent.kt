/*
 * Navigates, when invoked, to the scan page through RootNavigator's pending-navigation call,
 * passing false and the "System_ignore" tag.
 */
package com.ixvilin.ui.systemclean

import com.ixvilin.ui.root.PageRoute
import com.ixvilin.ui.root.RootNavigator

internal object SystemIgnoreEvent : () -> Unit {
    override fun invoke() {
        RootNavigator.navigateFromPending(PageRoute.Scan, false, "System_ignore")
    }
}
