package com.ixvilin

import android.content.Intent
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.test.core.app.ActivityScenario
import com.ixvilin.main.MainActivity
import com.ixvilin.ui.root.PageRoute
import com.ixvilin.ui.root.RootNavigator
import org.robolectric.RuntimeEnvironment

/** Starts the app as a launcher would and looks at what it shows. */
object AppLaunch {
    fun start(): ActivityScenario<MainActivity> {
        val context = RuntimeEnvironment.getApplication()
        val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
            .setClassName(context, MainActivity::class.java.name)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        return ActivityScenario.launch(intent)
    }

    /** Opens [route] ("setting_page", "scan/System", ...) through RootNavigator, as the app's buttons do. */
    fun open(compose: ComposeTestRule, route: String) {
        val base = route.substringBefore("/")
        val page = PageRoute::class.java.declaredClasses
            .mapNotNull { it.getField("INSTANCE").get(null) as? PageRoute }
            .first { it.route == base }
        compose.runOnUiThread { RootNavigator.navigateTo(page, subRoute = route.substringAfter("/", "").ifEmpty { null }) }
        compose.waitForIdle()
    }

    /** Every text on the screen, top to bottom. */
    fun texts(compose: ComposeTestRule): List<String> =
        compose.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.Text), useUnmergedTree = true)
            .fetchSemanticsNodes().flatMap { node -> node.config[SemanticsProperties.Text].map { it.text } }
}
