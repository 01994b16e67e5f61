/*
 * Converts objects to and from JSON text with one Gson instance. encode and parse are aliases of
 * toJson and fromJson. The Type overload serves generic targets that a Class cannot express.
 */
package json

import com.google.gson.Gson
import java.lang.reflect.Type

/**
 * JSON conversion over a shared [Gson] instance. [toJson] and [encode] write, [fromJson] and
 * [parse] read; malformed input makes the read methods throw Gson's JsonSyntaxException.
 */
object JsonUtil {
    /**
     * Uses Gson's default settings, so null fields are left out of written JSON.
     */
    private val gson = Gson()

    @JvmStatic
    fun toJson(src: Any?): String = gson.toJson(src)

    @JvmStatic
    fun encode(src: Any?): String = toJson(src)

    /** Returns null for null or empty [json]. */
    @JvmStatic
    fun <T> fromJson(json: String?, type: Class<T>): T? = gson.fromJson(json, type)

    /** For generic types such as `BaseRequestEntity<DidEntity>`; null for null or empty [json]. */
    @JvmStatic
    fun <T> fromJson(json: String?, type: Type): T? = gson.fromJson(json, type)

    @JvmStatic
    fun <T> parse(json: String?, type: Class<T>): T? = fromJson(json, type)
}
