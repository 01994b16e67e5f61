/*
 * Reads the named asset fully as UTF-8 and closes it through use; only an IOException is logged
 * and caught, and other exceptions reach the caller.
 */
package ad.request

import android.content.Context
import java.io.IOException

/** Reads the mediation configs bundled as assets. */
object DefaultConfigs {

    /** The text of asset [name], or "" when it is missing or unreadable. */
    @JvmStatic
    fun read(context: Context, name: String): String = try {
        context.assets.open(name).bufferedReader().use { it.readText() }
    } catch (e: IOException) {
        Logger.error("DefaultConfigs", "read $name failed: ${e.message}")
        ""
    }
}
