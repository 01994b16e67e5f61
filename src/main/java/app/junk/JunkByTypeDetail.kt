/*
 * Immutable grouping of junk entries under one CleanCategory with a caller-supplied totalSize.
 */
package app.junk

data class JunkByTypeDetail(
    val type: CleanCategory,
    val list: List<JunkDetail>,
    val totalSize: Long
)
