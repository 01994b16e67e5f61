package com.ixvilin.ui.appPermission

import model.AppInfo

/**
 * Always yields null whatever the app, so no app gets a key of its own.
 */
object NullItemKeyFunction : (AppInfo) -> Nothing? {
    override fun invoke(item: AppInfo): Nothing? = null
}
