package cleanui

import android.graphics.drawable.Drawable

/** One app row of the app-cleaning list: the app, its icon, how many items it holds and their size. */
data class CleanAppItem(
    val packageName: String,
    val label: String,
    val icon: Drawable?,
    val count: Int,
    val size: String,
)
