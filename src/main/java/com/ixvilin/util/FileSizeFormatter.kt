/*
 * Turns byte counts into short display strings. Every public entry point converts its input to
 * Double and goes through split, which divides by 1024 until the value drops below the rounding
 * limit or the unit list ends. format joins the number and unit with a space, while splitSize
 * returns them apart for separate styling.
 */
package com.ixvilin.util

import java.text.DecimalFormat

/**
 * Formats byte counts for display with 1024 steps and at most one decimal, e.g. 105382297 bytes
 * gives "100.5 MB" and 512 gives "512 B".
 */
object FileSizeFormatter {
    private val UNITS = arrayOf("B", "KB", "MB", "GB", "TB")

    @JvmStatic
    fun format(bytes: Long): String = format(bytes.toDouble())

    @JvmStatic
    fun format(bytes: Float): String = format(bytes.toDouble())

    /** Splits the formatted size into number and unit, e.g. ("100.5", "MB"). */
    @JvmStatic
    fun splitSize(bytes: Long): Pair<String, String> = split(bytes.toDouble())

    /** Same as [format], for call sites that use the extension form. */
    fun Float.formatFileSize(): String = format(this)

    private fun format(bytes: Double): String {
        val (value, unit) = split(bytes)
        return "$value $unit"
    }

    /**
     * The loop stops at TB, so larger values stay in TB: 2^50 bytes gives "1024 TB". Negative
     * input never divides, so -2048 gives "-2048 B".
     */
    private fun split(bytes: Double): Pair<String, String> {
        var value = bytes
        var index = 0
        // 1023.95 and above would round to "1024", so it moves to the next unit instead.
        while (index < UNITS.lastIndex && value >= 1023.95) {
            value /= 1024
            index++
        }
        // "0.#" drops a trailing zero: 1536 gives "1.5 KB" and 2048 gives "2 KB". DecimalFormat
        // uses the default locale's symbols, so the decimal separator may be a comma.
        return DecimalFormat("0.#").format(value) to UNITS[index]
    }
}
