/*
 * A top-level mutable flow shared by the whole process, starting at Idle. Any caller may set or
 * observe it.
 */
package permission

import kotlinx.coroutines.flow.MutableStateFlow

/** Whether the app has sent the user to a permission's settings page and waits for the return. */
enum class PermissionStatus {
    Idle,
    Requesting,
}

/** The permission request under way, if any. */
val permissionStatus = MutableStateFlow(PermissionStatus.Idle)
