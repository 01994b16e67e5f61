/*
 * Answers permission questions straight from the platform with nothing cached, so each call
 * reflects the current grant, including after the user returns from settings.
 */
package permission

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import android.os.Environment
import android.provider.Settings
import app.AppContext

/** Whether the app holds the special permissions its pages need. */
object PermissionChecker {

    /** Access to the phone's files: all-files access from Android 11, storage before. */
    object Default {
        /**
         * From Android 11, scoped storage means the storage runtime grant no longer covers all
         * files, so the all-files-access state is read there instead.
         */
        fun isGranted(): Boolean =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                Environment.isExternalStorageManager()
            } else {
                AppContext.context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                    PackageManager.PERMISSION_GRANTED
            }
    }

    /** Changing system settings (Settings.System), granted by the user on its own settings page. */
    object WriteSettings {
        fun isGranted(): Boolean = Settings.System.canWrite(AppContext.context)
    }

    /** Same as [Default]. */
    fun check(): Boolean = Default.isGranted()

    /** Same as [Default]. */
    fun hasPermission(): Boolean = Default.isGranted()
}
