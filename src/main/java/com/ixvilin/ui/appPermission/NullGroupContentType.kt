/*
 * Supplies one constant null content type for permission-group list items.
 */
package com.ixvilin.ui.appPermission

/**
 * Always yields null whatever the permission name, so every group card shares one content type.
 */
object NullGroupContentType : (String) -> Nothing? {
    override fun invoke(item: String): Nothing? = null
}
