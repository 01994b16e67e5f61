package homeitem

import androidx.annotation.DrawableRes

/** One row of the More tab: its [title], icon ([resId]) and what a tap does. */
class MoreItem(
    val title: String,
    @DrawableRes val resId: Int,
    val onClick: () -> Unit,
)
