/*
 * Captures RAM and internal-storage figures once, when constructed; a later reading needs a new
 * instance.
 */
package deviceinfo

import android.app.ActivityManager
import android.content.Context
import android.os.Environment
import android.os.StatFs

/** RAM and internal storage, in bytes, as they stand when this object is made. */
class MemoryInfo(context: Context) {

    /**
     * Without an ActivityManager the figures stay at their zero defaults.
     */
    private val ram = ActivityManager.MemoryInfo().also {
        (context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager)?.getMemoryInfo(it)
    }

    private val storage = StatFs(Environment.getDataDirectory().path)

    val ramTotal: Long = ram.totalMem

    val ramAvailable: Long = ram.availMem

    val storageTotal: Long = storage.totalBytes

    /**
     * availableBytes counts only the space the app may use, which can be less than the free
     * blocks.
     */
    val storageFree: Long = storage.availableBytes
}
