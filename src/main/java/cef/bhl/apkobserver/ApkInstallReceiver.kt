/*
 * Turns package-removed broadcasts into ApkEvent.Removed events and publishes them through
 * ApkNotifier. register installs the single instance with a package-scheme filter. onReceive drops
 * removals that are part of an update and broadcasts without a package. events exposes the
 * ApkNotifier flow that consumers collect.
 */
package cef.bhl.apkobserver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import kotlinx.coroutines.flow.Flow
import notifier.ApkNotifier

/**
 * Hears the system's package-removed broadcasts and passes each uninstall to [ApkNotifier] as
 * [ApkEvent.Removed]. Apps cannot receive this broadcast through the manifest, so App registers
 * [instance] at start.
 */
class ApkInstallReceiver private constructor() : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        // An update removes the old version first; only a real uninstall counts.
        if (intent.action != Intent.ACTION_PACKAGE_REMOVED || intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
            return
        }
        // The data URI has the form package:com.example.app, and its scheme-specific part is the
        // package name; a broadcast with no data is ignored.
        val packageName = intent.data?.schemeSpecificPart ?: return
        ApkNotifier.publish(ApkEvent.Removed(packageName))
    }

    /** The uninstalls from now on, and the last one not yet reset, as ApkNotifier keeps them. */
    fun events(): Flow<ApkEvent> = ApkNotifier.events

    companion object {
        /**
         * The only instance, since the constructor is private; register always passes this one.
         */
        val instance = ApkInstallReceiver()

        /** Starts hearing uninstalls on [context] (the application, at start). */
        fun register(context: Context) {
            // Package broadcasts carry a package: data URI, and a filter without that scheme would
            // match none of them.
            val filter = IntentFilter(Intent.ACTION_PACKAGE_REMOVED).apply { addDataScheme("package") }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // System broadcasts reach a not-exported receiver too.
                context.registerReceiver(instance, filter, Context.RECEIVER_NOT_EXPORTED)
            } else {
                context.registerReceiver(instance, filter)
            }
        }
    }
}
