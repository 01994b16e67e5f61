package cef.bhl.apkobserver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import app.AppContext
import kotlinx.coroutines.flow.Flow
import notifier.ApkNotifier

/**
 * Hears the system's package-removed broadcasts and passes each uninstall to [ApkNotifier] as
 * [ApkEvent.Removed]. Apps cannot receive this broadcast through the manifest, so [instance] is
 * registered on the application context the first time it is used.
 */
class ApkInstallReceiver private constructor() : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        // An update removes the old version first; only a real uninstall counts.
        if (intent.action != Intent.ACTION_PACKAGE_REMOVED || intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
            return
        }
        val packageName = intent.data?.schemeSpecificPart ?: return
        ApkNotifier.publish(ApkEvent.Removed(packageName))
    }

    /** The uninstalls from now on, and the last one not yet reset, as ApkNotifier keeps them. */
    fun events(): Flow<ApkEvent> = ApkNotifier.events

    companion object {
        val instance: ApkInstallReceiver by lazy {
            ApkInstallReceiver().also {
                val filter = IntentFilter(Intent.ACTION_PACKAGE_REMOVED).apply { addDataScheme("package") }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    // System broadcasts reach a not-exported receiver too.
                    AppContext.context.registerReceiver(it, filter, Context.RECEIVER_NOT_EXPORTED)
                } else {
                    AppContext.context.registerReceiver(it, filter)
                }
            }
        }
    }
}
