/*
 * Header type style of the result page; Normal is the only value.
 */
package state

/** The type style of the result page's header. */
enum class FontStyleMode {
    Normal,
}
