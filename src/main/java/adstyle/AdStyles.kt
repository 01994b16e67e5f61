package adstyle

import android.graphics.Color

/** The native ad styles of the app's screens. */
object AdStyles {

    /**
     * The ad card on Home: the card behind it already gives the translucent surface, so the
     * layout's own background goes and the texts are white on it.
     */
    fun homeCard(): AdStyle = AdStyle(
        background = Color.TRANSPARENT,
        headlineColor = Color.WHITE,
        bodyColor = 0xB3FFFFFF.toInt(),
    )
}
