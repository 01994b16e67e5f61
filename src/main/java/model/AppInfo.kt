package model

import android.graphics.drawable.Drawable

/**
 * An installed app as the permission pages show it: the sensitive permissions it requests
 * ([permissions], those permission.PermissionStateMapper has texts for) and the others it requests.
 */
data class AppInfo(
    val packageName: String,
    val name: String,
    val icon: Drawable?,
    val permissions: List<String>,
    val otherPermissions: List<String>,
) {
    /** Same as [name]. */
    val appName: String
        get() = name
}
