package junkview

import app.junk.JunkDetail

/** One group of duplicate files: [hash] is the content hash they share. */
data class DuplicateGroup(
    val items: List<JunkDetail>,
    val hash: String,
    val totalSize: Long,
)

/** The duplicate-file page: the groups, their total size, and the files picked for deletion. */
data class JunkViewState(
    val items: List<DuplicateGroup> = emptyList(),
    val totalSize: Long = 0L,
    val selectedSize: Long = 0L,
    val selected: List<JunkDetail> = emptyList(),
)
