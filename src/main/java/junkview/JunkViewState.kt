package junkview

import app.junk.JunkDetail

/** One group of duplicate files: [appName] is the content hash they share. */
data class AppPermissionItemKt(
    val items: List<JunkDetail>,
    val appName: String,
    val totalSize: Long,
)

/** The duplicate-file page: the groups, their total size, and the files picked for deletion. */
data class JunkViewState(
    val items: List<AppPermissionItemKt> = emptyList(),
    val totalSize: Long = 0L,
    val selectedSize: Long = 0L,
    val selected: List<JunkDetail> = emptyList(),
)
