/*
 * Command-line entry that runs the single LauncherRun test through JUnitCore, so the app can be
 * started, captured as an image and its screen texts dumped outside a normal test run. main passes
 * the output path and an optional route to the test through system properties. It prints every
 * failure's trace and exits with 0 or 1 depending on the result.
 */
package com.ixvilin

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import org.junit.Rule
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File
import kotlin.system.exitProcess

/**
 * Starts MainActivity under Robolectric outside `mvn test`, lets it run, optionally opens a route,
 * and writes a screenshot plus the texts on the screen (out.png, out.txt).
 * Usage: Launcher [out.png] [route]
 */
object Launcher {
    @JvmStatic
    fun main(args: Array<String>) {
        // The first argument, or a default under target/screenshots, is made absolute so the
        // test's working directory does not matter.
        val out = File(args.getOrNull(0) ?: "target/screenshots/launcher.png").absoluteFile
        System.setProperty("launcher.out", out.path)
        // An empty route keeps the app on its start page, because the test opens a route only when
        // this value is non-empty.
        System.setProperty("launcher.route", args.getOrNull(1).orEmpty())
        val result = JUnitCore.runClasses(LauncherRun::class.java)
        result.failures.forEach { System.err.println(it.trace) }
        val ok = result.wasSuccessful()
        println("launcher: ${if (ok) "OK" else "FAILED"} screenshot=$out")
        exitProcess(if (ok) 0 else 1)
    }
}

/** Not matched by surefire's default includes; run only by [Launcher]. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LauncherRun {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun launch() {
        val scenario = AppLaunch.start()
        // Five seconds of Compose clock let the timed start pages move on before anything is
        // captured.
        compose.mainClock.advanceTimeBy(5_000)
        compose.waitForIdle()
        val route = System.getProperty("launcher.route").orEmpty()
        if (route.isNotEmpty()) AppLaunch.open(compose, route)
        val out = File(System.getProperty("launcher.out"))
        // onActivity hands over the live activity on the main thread. The NATIVE graphics mode
        // above is what gives views real pixels under Robolectric.
        scenario.onActivity { Screenshots.save(it.window.decorView, out) }
        val texts = AppLaunch.texts(compose)
        // The text file sits beside the image, so out.png gets an out.txt with one text per line.
        File(out.path.removeSuffix(".png") + ".txt").writeText(texts.joinToString("\n") + "\n")
        println(texts.joinToString(" | "))
        scenario.close()
    }
}
