/*
 * Defines the immutable progress value that CleaningView observes, and the animation stages it
 * moves through in the order START, CLEANING, SUCCESS.
 */
package app.junk

/**
 * Progress of a clean: [progress] runs from 0 to 1; [size] is what is still to be cleaned
 * (bytes, or folders for [CleanCategory.EmptyFolderJunk]); [cleanItemSize] is the size of the
 * whole selection being cleaned.
 */
data class CleaningState(
    val progress: Float = 0f,
    val size: Long = 0L,
    val category: CleanCategory = CleanCategory.SystemJunk,
    val cleanItemSize: Long = 0L,
) {
    companion object {
        /** No clean running. */
        val Idle = CleaningState()
    }
}

/** The stages of the cleaning animation, each with its Lottie asset. */
enum class CleaningPhase(val asset: String) {
    /**
     * Each asset name goes to the Lottie loaders in CleaningView, where START and CLEANING loop
     * and SUCCESS plays once.
     */
    START("cleaning_start.json"),
    CLEANING("cleaning.json"),
    SUCCESS("cleaning_success.json"),
}
