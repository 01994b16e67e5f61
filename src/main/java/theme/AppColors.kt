/*
 * Holds the Compose screens' colors as fixed values. The many aliases, property and function
 * alike, together with the top-level values, resolve to a handful of constants, so changing one
 * constant reaches every name that reads it. The accent and the button gradient live in top-level
 * values declared after the object, which the object's functions return. titleEnabled carries the
 * same value as background but is written separately, so it does not follow a change to
 * background.
 */
package theme

import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor

/**
 * The app's palette: white text on dark blue pages, periwinkle accents and light-blue buttons
 * with dark ink.
 *
 * Callers read some members as properties (`AppColors.background`) and others as functions
 * (`AppColors.background()`); where both forms are in use, a property and a function of the same
 * name return the same value.
 */
object AppColors {

    /** Page background: the dark blue behind every screen. */
    val background: Color = Color(0xFF1C2029)

    /**
     * Function form of background; pageBackground and backgroundColor below are further aliases of
     * the same value.
     */
    fun background(): Color = background

    /**
     * A getter over background, so it cannot drift from it.
     */
    val pageBackground: Color get() = background

    fun pageBackground(): Color = background

    fun backgroundColor(): Color = background

    /** Cards and list blocks that sit on the page. */
    val cardBackground: Color = Color(0xFF282A31)

    fun cardBackground(): Color = cardBackground

    /** Sheets and panels raised above the page, such as the power-mode sheet. */
    fun surface(): Color = Color(0xFF2B2F39)

    /** Periwinkle used for selected tabs, counters, borders and switches. */
    fun accent(): Color = AccentColor

    /** Lighter accent for large accent text, such as the scan percentage. */
    fun textAccent(): Color = Color(0xFF8E9FFD)

    /**
     * Main text; primaryText and text delegate to it, while itemLabel holds the same value written
     * separately and does not follow a change here.
     */
    fun textPrimary(): Color = Color(0xD9FFFFFF)

    fun primaryText(): Color = textPrimary()

    fun text(): Color = textPrimary()

    /** Hints, empty states and the label of a disabled button. */
    fun textMuted(): Color = Color(0x73FFFFFF)

    /** Label of an enabled button: dark ink on [primaryBrush]. */
    fun titleEnabled(): Color = Color(0xFF1C2029)

    /**
     * Section headings, at a lower alpha than the main text (0xA6 against 0xD9).
     */
    fun sectionTitle(): Color = Color(0xA6FFFFFF)

    fun itemLabel(): Color = Color(0xD9FFFFFF)

    /**
     * Item values at full white, brighter than their labels.
     */
    fun itemValue(): Color = Color.White

    /** Home header while junk is waiting to be cleaned. */
    fun warningColor(): Color = Color(0xFFB9483B)

    /** Home header when there is nothing to warn about. */
    fun normalColor(): Color = Color(0xFF2F3745)

    /** Fill of the main action buttons. */
    fun primaryBrush(): Brush = ButtonBrush

    /**
     * Alias of primaryBrush; both return the single ButtonBrush instance.
     */
    fun buttonBrush(): Brush = ButtonBrush

    /** Fill of a disabled action button. */
    fun disabledBrush(): Brush = SolidColor(Color(0xFF3A3F4B))
}

/** Same as [AppColors.accent]. */
val AccentColor: Color = Color(0xFF7F92FC)

/** Same as [AppColors.background]. */
val PageBackground: Color = AppColors.background

/** Same as [AppColors.primaryBrush]: light blue running into the accent. */
val ButtonBrush: Brush = Brush.horizontalGradient(listOf(Color(0xFFA5B3FF), AccentColor))

/**
 * Top-level forms of the object's values, so pageBackground() and AppColors.pageBackground() give
 * the same color.
 */
fun pageBackground(): Color = AppColors.background

fun cardBackground(): Color = AppColors.cardBackground
