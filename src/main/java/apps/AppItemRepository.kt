package apps

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.util.Log
import app.AppContext

/**
 * The installed apps and the system actions on them.
 */
object AppItemRepository {
    /** Opens [url] in the app that handles it, usually the browser. */
    fun openLink(url: String) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            AppContext.context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Log.d("AppItemRepository", "openLink: no app for $url")
        }
    }
}
