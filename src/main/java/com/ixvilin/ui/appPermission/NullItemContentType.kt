/*
 * Supplies one constant null content type for every app row in a lazy list.
 */
package com.ixvilin.ui.appPermission

import model.AppInfo

/**
 * Always yields null whatever the app, so every app row shares one content type.
 */
object NullItemContentType : (AppInfo) -> Nothing? {
    override fun invoke(item: AppInfo): Nothing? = null
}
