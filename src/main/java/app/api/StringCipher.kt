/*
 * Declares the one encryption step that AesCipher and a host's cipher share.
 */
package app.api

/** Turns a plain string into its encrypted text form. */
interface StringCipher {
    fun encrypt(raw: String): String
}
