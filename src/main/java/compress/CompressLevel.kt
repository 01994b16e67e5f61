/*
 * Maps each level to the 0–100 quality handed to Bitmap.compress; lower gives smaller files.
 */
package compress

/** How hard pictures are compressed, gentlest first: the JPEG quality each level writes. */
enum class CompressLevel(val quality: Int) {
    Low(75),
    Medium(55),
    High(35),
    VeryHigh(15),
}
