package model

/**
 * The battery modes of the power mode page. PowerModeStore keeps the chosen one by ordinal, so
 * new entries go at the end.
 */
enum class PowerMode {
    /** Balanced use. */
    Def,

    /** Longest battery life. */
    MaxTime,

    /** Stops background use, e.g. overnight. */
    Sleep,

    /** Default above 20% battery, MaxTime below. */
    Smart,
}
