/*
 * Builds the fixed rows of the notification settings LazyColumn. Each function returns a
 * composable item lambda that the list can pass straight to item(). The two headers share
 * SectionTitle, and the footer is a smaller, fainter note.
 */
package notify

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixvilin.R

/** The section rows of the notification settings list, as LazyColumn item contents. */
object NotifySectionItems {

    /** Heads the apps that may post to the notification bar. */
    fun enabledHeader(): @Composable LazyItemScope.() -> Unit = {
        SectionTitle(stringResource(R.string.app_allowed_to_send_notifications))
    }

    /** Heads the apps whose notifications the cleaner collects. */
    fun disabledHeader(): @Composable LazyItemScope.() -> Unit = {
        SectionTitle(stringResource(R.string.app_not_allowed_to_send_notifications))
    }

    /**
     * The explanatory note under the lists. Its colour has a lower alpha byte than SectionTitle's,
     * so it draws fainter.
     */
    fun footer(): @Composable LazyItemScope.() -> Unit = {
        Text(
            text = stringResource(R.string.notify_setting_footer),
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 24.dp),
            color = Color(0x73FFFFFF),
            fontSize = 12.sp,
        )
    }

    /**
     * The shared heading style. Its larger top padding separates a section from the rows above it.
     */
    @Composable
    private fun SectionTitle(text: String) {
        Text(
            text = text,
            modifier = Modifier.padding(start = 16.dp, end = 16.dp, top = 24.dp, bottom = 8.dp),
            color = Color(0xA6FFFFFF),
            fontSize = 14.sp,
        )
    }
}
