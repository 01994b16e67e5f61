/*
 * Test helper that launches MainActivity through a launcher intent under Robolectric, jumps to
 * pages by route and reads back every text node on the screen. start must run before open or
 * texts, because both work on the Compose tree of the activity it starts. open resolves a route
 * string to one of PageRoute's nested objects by reflection and hands it to RootNavigator on the
 * UI thread.
 */
package com.ixvilin

import android.content.Intent
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.test.core.app.ActivityScenario
import com.ixvilin.main.MainActivity
import com.ixvilin.ui.root.PageRoute
import com.ixvilin.ui.root.RootNavigator
import launch.LaunchPrefs
import org.robolectric.RuntimeEnvironment

/** Starts the app as a launcher would and looks at what it shows. */
object AppLaunch {
    /**
     * A later start unless [firstStart]: the first launch's flow (launch page, device scan) is
     * then over and the pre-loading page hands over to the tab page.
     */
    fun start(firstStart: Boolean = false): ActivityScenario<MainActivity> {
        val context = RuntimeEnvironment.getApplication()
        // Marking the first launch as done before the activity starts is what skips the
        // first-launch flow. With firstStart true, the stored flag is left as it is.
        if (!firstStart) LaunchPrefs().setFirstLauncher(false)
        val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
            .setClassName(context, MainActivity::class.java.name)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        return ActivityScenario.launch(intent)
    }

    /** Opens [route] ("setting_page", "scan/System", ...) through RootNavigator, as the app's buttons do. */
    fun open(compose: ComposeTestRule, route: String) {
        // Only the part before the first slash names the page. For "scan/System" the base is
        // "scan" and the sub-route passed below is "System". "setting_page" has no slash, so
        // substringAfter gives "" and the sub-route is null.
        val base = route.substringBefore("/")
        // Each nested class of PageRoute is read through its static INSTANCE field, so every
        // nested class must be a Kotlin object. first throws when no object's route equals the
        // base.
        val page = PageRoute::class.java.declaredClasses
            .mapNotNull { it.getField("INSTANCE").get(null) as? PageRoute }
            .first { it.route == base }
        compose.runOnUiThread { RootNavigator.navigateTo(page, subRoute = route.substringAfter("/", "").ifEmpty { null }) }
        // Waiting for idle lets the new page compose before the caller reads it.
        compose.waitForIdle()
    }

    /** Every text on the screen, top to bottom. */
    fun texts(compose: ComposeTestRule): List<String> =
        compose.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.Text), useUnmergedTree = true)
            .fetchSemanticsNodes().flatMap { node -> node.config[SemanticsProperties.Text].map { it.text } }
}
