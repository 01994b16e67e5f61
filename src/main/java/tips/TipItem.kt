package tips

import com.ixvilin.ui.home.exitDialog.TipType

/**
 * One tip of the exit dialog: its [type], its ordering [value] (lowest shows first), the
 * [titles] it rotates through, the [desc] line and the [button] text.
 */
data class TipItem(
    val value: Int,
    val type: TipType,
    val titles: List<String>,
    val desc: String,
    val button: String,
)
