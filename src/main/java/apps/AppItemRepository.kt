package apps

import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.ApplicationInfo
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

    /**
     * The installed apps, by label; system apps only when [internal]. [needCache] is not used here.
     * Stand-in until the app repository of the apps pages (issue 7) lands; only what the
     * notification settings read.
     */
    fun loadApps(internal: Boolean = false, needCache: Boolean = false): List<ApkExtraInfo> {
        val pm = AppContext.context.packageManager
        return pm.getInstalledApplications(0)
            .filter { internal || it.flags and ApplicationInfo.FLAG_SYSTEM == 0 }
            .map { ApkExtraInfo(it.packageName, it.loadLabel(pm).toString()) }
            .sortedBy { it.name.lowercase() }
    }
}
