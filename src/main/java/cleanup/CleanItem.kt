/*
 * Holds one deep-clean result as plain values, compared by all five fields.
 */
package cleanup

/**
 * One result of the deep clean: a file or folder of a [category] ("DuplicatePhoto",
 * "SimilarPhoto", "Screenshots", "BigFile", "EmptyFolder", "DuplicateFile"). Items of one group
 * (copies, look-alikes) share [groupKey], which for copies is the hash of their bytes ([hash]).
 */
data class CleanItem(
    val path: String,
    val category: String,
    val groupKey: String,
    val subtitle: String,
    val size: Long,
) {
    /**
     * Only an alias: for look-alikes, it is whatever groupKey holds.
     */
    val hash: String get() = groupKey
}
