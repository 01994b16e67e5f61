/*
 * Carries everything the result page needs in one immutable value. Most fields are private and
 * read through Java-style getters, while height, wifiName and hasRisk are public. Being a data
 * class, two states are equal only when every field, the ad included, is.
 */
package clearresult

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import nativead.PreloadedAd

/**
 * The result page: the headline [message] and its icon, whether something was cleaned
 * ([success]), the page title ([subtitle], null for the default one), and the report native ad
 * with its layout (small layouts, [compact], sit in a card of their own). [wifiName] (the Wi-Fi
 * check's findings, empty when it found none) and [hasRisk] (the antivirus found apps) choose the
 * Wi-Fi and antivirus headers.
 */
data class ClearResultState(
    private val message: String,
    private val iconRes: Int,
    private val success: Boolean,
    private val subtitle: String? = null,
    private val ad: PreloadedAd? = null,
    private val layoutRes: Int = 0,
    val height: Dp = 0.dp,
    private val compact: Boolean = false,
    val wifiName: String = "",
    val hasRisk: Boolean = false,
) {
    fun getMessage(): String = message

    /** 0 when there is no icon. */
    fun getIconRes(): Int = iconRes

    fun isSuccess(): Boolean = success

    fun getSubtitle(): String? = subtitle

    fun getAd(): PreloadedAd? = ad

    /**
     * 0 when no ad layout was given.
     */
    fun getAdLayoutRes(): Int = layoutRes

    /** The ad uses the small layout and is shown inside a card. */
    fun isAdCompact(): Boolean = compact
}
