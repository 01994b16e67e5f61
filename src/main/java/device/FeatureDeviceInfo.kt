package device

import android.app.ActivityManager
import android.content.Context
import app.AppContext

/** What the device allows of the app's features. */
object FeatureDeviceInfo {
    /**
     * A low-RAM device: the system does not let the user give apps access to notifications
     * there, so the notification cleaner cannot work.
     */
    fun isLegacy(): Boolean =
        (AppContext.context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).isLowRamDevice
}
