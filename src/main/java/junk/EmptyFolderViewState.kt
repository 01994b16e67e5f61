package junk

import app.junk.JunkDetail

/** The empty-folder page: every folder found, and [selected], the ones picked for deletion. */
data class EmptyFolderViewState(
    val folders: List<JunkDetail> = emptyList(),
    val selected: List<JunkDetail> = emptyList(),
)
