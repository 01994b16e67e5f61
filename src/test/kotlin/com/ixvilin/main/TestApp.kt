/*
 * Starts in place of App under Robolectric: onCreate prepares preferences, storage and graphics,
 * then hands over to App. A companion observer, registered once per JVM, posts snapshot apply
 * notifications to the main looper. The flag shared between onCreate and that observer keeps at
 * most one such post queued.
 */
package com.ixvilin.main

import android.graphics.Bitmap
import android.os.Environment
import android.os.Handler
import android.os.Looper
import androidx.compose.runtime.snapshots.Snapshot
import org.robolectric.shadows.ShadowEnvironment
import java.nio.ByteBuffer
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Robolectric starts this instead of App (same package, "Test" prefix). It points the ad layer's
 * DNS check at this machine and gives the device its primary external storage volume (Robolectric
 * lists none until one is added, and the storage access check reads it) before App starts, then
 * runs App's own start.
 */
class TestApp : App() {
    override fun onCreate() {
        // commit stores the value before super.onCreate runs and the app reads it.
        getSharedPreferences("app_ad_control", MODE_PRIVATE).edit()
            .putString("ip_check", """{"ip_list":["localhost"]}""").commit()
        ShadowEnvironment.addExternalDir(Environment.getExternalStorageDirectory().path)
        // Native graphics fill their table of NIO buffer and FileDescriptor classes on the first call
        // that needs it, and two threads making that first call at once can break it (the JVM aborts
        // with "Class not found: java/nio/FloatBuffer"). Made here, before the app's own threads start.
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(ByteBuffer.allocate(4))
        // A post left queued on a previous test's looper never runs. Without this reset the flag
        // would stay set, and no later write would be announced.
        applyPending.set(false)
        super.onCreate()
    }

    companion object {
        /**
         * True while a notification post is queued on the main looper; shared by the observer and
         * its posted task.
         */
        private val applyPending = AtomicBoolean()

        init {
            // Compose announces state written outside a composition from a loop it starts once per
            // JVM, which stops with the first test's main looper; from the second test on, a view
            // model's write would never reach the page and keep it busy. This announces them instead.
            Snapshot.registerGlobalWriteObserver {
                // Writes made before the post runs collapse into one post. For example, three
                // writes produce one post and one call to sendApplyNotifications.
                if (applyPending.compareAndSet(false, true)) {
                    Handler(Looper.getMainLooper()).post {
                        // The flag is cleared before sending, so a write made during the send
                        // queues a new post.
                        applyPending.set(false)
                        Snapshot.sendApplyNotifications()
                    }
                }
            }
        }
    }
}
