/*
 * Helpers for the clean tests: files under the shadowed external storage root, the all-files
 * access app op, and a wait loop for pages whose scans run on other threads. Tests call
 * storageAccess first, create files with file, sized or dir, and then start the app. They use
 * waitUntil together with route to reach and check the page under test.
 */
package com.ixvilin.clean

import android.app.AppOpsManager
import android.os.Environment
import androidx.compose.ui.test.junit4.ComposeTestRule
import com.ixvilin.AppLaunch
import com.ixvilin.ui.root.RootNavigator
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.io.RandomAccessFile
import java.util.concurrent.TimeUnit

/** Files on the test's external storage, and waiting for pages that scan on other threads. */
object CleanTesting {

    val root: File get() = Environment.getExternalStorageDirectory()

    /**
     * Remembers which roots have been registered with ShadowEnvironment, so repeated calls in one
     * JVM add each root only once.
     */
    private val externalDirs = mutableSetOf<String>()

    /** Gives or takes the all-files access the scans need. */
    fun storageAccess(granted: Boolean) {
        val context = RuntimeEnvironment.getApplication()
        // Environment.isExternalStorageManager() looks at the first external dir, which the host
        // leaves unset.
        if (root.path !in externalDirs) {
            ShadowEnvironment.addExternalDir(root.path)
            externalDirs.add(root.path)
        }
        // Sets the MANAGE_EXTERNAL_STORAGE app op for the app's own uid and package. MODE_ERRORED
        // is the denied case.
        shadowOf(context.getSystemService(AppOpsManager::class.java)).setMode(
            AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, context.applicationInfo.uid, context.packageName,
            if (granted) AppOpsManager.MODE_ALLOWED else AppOpsManager.MODE_ERRORED,
        )
    }

    /**
     * By default the file holds 16 bytes with values 0 to 15. Missing folders are created, and an
     * existing file is overwritten.
     */
    fun file(path: String, bytes: ByteArray = ByteArray(16) { it.toByte() }): File =
        File(root, path).apply {
            parentFile!!.mkdirs()
            writeBytes(bytes)
        }

    /** A file of [size] bytes that takes no time to write (its bytes are zero). */
    fun sized(path: String, size: Long): File = File(root, path).apply {
        parentFile!!.mkdirs()
        // setLength extends the file without writing data, so sizes such as 60 MiB are quick to
        // create.
        RandomAccessFile(this, "rw").use { it.setLength(size) }
    }

    fun dir(path: String): File = File(root, path).apply { mkdirs() }

    /**
     * Lets the app run (its clocks move 100 ms per step, its background threads run in real
     * time) until [done] holds; fails after [seconds] of real time.
     */
    fun waitUntil(compose: ComposeTestRule, seconds: Int = 20, done: () -> Boolean) {
        // Running animations would keep Compose from ever being idle; the clock moves here.
        compose.mainClock.autoAdvance = false
        // The deadline is in real time because the loop sleeps and background threads run on the
        // wall clock.
        val end = System.nanoTime() + TimeUnit.SECONDS.toNanos(seconds.toLong())
        while (true) {
            compose.waitForIdle()
            // autoAdvance is restored only on success. On timeout, check throws an
            // IllegalStateException naming the route and texts, and the clock stays held.
            if (done()) {
                compose.mainClock.autoAdvance = true
                return
            }
            check(System.nanoTime() < end) { "timed out on ${route(compose)}: ${AppLaunch.texts(compose)}" }
            // Each pass moves the main looper and the Compose clock by 100 ms, then sleeps 5 ms so
            // scan threads can progress.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
            compose.mainClock.advanceTimeBy(100)
            Thread.sleep(5)
        }
    }

    /** The route of the page on top, e.g. "big_file_page". */
    fun route(compose: ComposeTestRule): String {
        var route = ""
        // Read on the UI thread, which runOnUiThread blocks on, so route already holds the answer
        // when it is returned.
        compose.runOnUiThread { route = RootNavigator.currentRoute() }
        return route
    }
}
