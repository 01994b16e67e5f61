/*
 * Reads typed settings from one remote-config entry kept as JSON text in SharedPreferences. Every
 * getter goes through field, which calls entry to read and parse the stored string again on each
 * call, so a value written to the preferences later is seen by the next read. A failure at any
 * step, from a blank entry to a field Gson cannot convert, ends in the caller's default rather
 * than an exception.
 */
package app.api

import android.content.SharedPreferences
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.lang.reflect.Type

/**
 * One remote-config entry: the JSON object string stored under [entryKey] in [prefs] (the file
 * named after the section). Each getter reads one field of that object; a missing entry, invalid
 * JSON, a missing or null field, or a value of the wrong kind gives the default.
 */
class ConfigStore(
    private val prefs: SharedPreferences,
    private val entryKey: String,
) {

    /**
     * asInt on a string primitive parses the text, so "5" gives 5, and a number is truncated, so
     * 2.7 gives 2; text such as "abc" throws and falls back to the default.
     */
    fun getInt(key: String, defaultValue: Int): Int =
        field(key)?.let { runCatching { it.asInt }.getOrNull() } ?: defaultValue

    fun getDouble(key: String, defaultValue: Double): Double =
        field(key)?.let { runCatching { it.asDouble }.getOrNull() } ?: defaultValue

    /** Accepts a JSON boolean or the strings "true"/"false" (any case). */
    fun getBoolean(key: String, defaultValue: Boolean): Boolean {
        // Only a primitive can hold a boolean or a string, so an object or array field gives the
        // default.
        val value = field(key)?.takeIf { it.isJsonPrimitive }?.asJsonPrimitive ?: return defaultValue
        if (value.isBoolean) return value.asBoolean
        // A number primitive also lands here, so 1 reads as "1" and gives the default.
        return when (value.asString.lowercase()) {
            "true" -> true
            "false" -> false
            else -> defaultValue
        }
    }

    /** A nested object or array is returned as its JSON text. */
    fun getString(key: String, defaultValue: String = ""): String {
        val value = field(key) ?: return defaultValue
        // A string comes back without its quotes; a number or boolean comes back as its text, e.g.
        // 3 gives "3".
        return if (value.isJsonPrimitive) value.asString else value.toString()
    }

    /**
     * The field converted by Gson to [type]. The field may hold the JSON itself or a string
     * containing it; when it cannot be converted [defaultValue] is returned.
     */
    fun <T> getObject(key: String, type: Type, defaultValue: T): T {
        val value = field(key) ?: return defaultValue
        return runCatching {
            // A string field is parsed as JSON text, so "[1,2]" stored as a string and [1,2]
            // stored as an array convert to the same list.
            if (value.isJsonPrimitive && value.asJsonPrimitive.isString) {
                gson.fromJson<T>(value.asString, type)
            } else {
                gson.fromJson<T>(value, type)
            }
        }.getOrNull() ?: defaultValue
    }

    /**
     * A JSON null counts as missing, so every getter returns its default for it.
     */
    private fun field(key: String): JsonElement? =
        entry()?.get(key)?.takeUnless { it.isJsonNull }

    private fun entry(): JsonObject? {
        val raw = prefs.getString(entryKey, null)
        if (raw.isNullOrBlank()) return null
        // An entry that parses but is not an object, such as an array, is treated as absent.
        return runCatching { JsonParser.parseString(raw) }.getOrNull()
            ?.takeIf { it.isJsonObject }
            ?.asJsonObject
    }

    private companion object {
        /**
         * Shared by every ConfigStore and used only by getObject; Gson keeps no state between
         * calls, so concurrent reads can share it.
         */
        val gson = Gson()
    }
}
