/*
 * Names the groups that a junk scan and the cleaning screen sort paths into; CleaningView handles
 * SystemJunk apart from all the others.
 */
package app.junk

/**
 * The kinds of junk a scan reports. [name] is the key of a category's paths in a scan's result
 * map (e.g. "BigFile"). [UnKnown] stands for "no category", e.g. when no row is expanded.
 */
enum class CleanCategory {
    SystemJunk,
    ApkFileJunk,
    BigFile,
    UninstallLeftOvers,
    AdSpam,
    EmptyFolderJunk,
    DuplicateJunk,
    AppCache,
    AppBoost,
    UnKnown,
}
