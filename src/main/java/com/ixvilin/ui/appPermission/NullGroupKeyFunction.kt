package com.ixvilin.ui.appPermission

/**
 * Always yields null whatever the permission name, so no group gets its own key.
 */
object NullGroupKeyFunction : (String) -> Nothing? {
    override fun invoke(item: String): Nothing? = null
}
