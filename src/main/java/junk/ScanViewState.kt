package junk

import app.junk.JunkDetail

/** The empty-folder page: every folder found, and [junkDetails], the ones picked for deletion. */
data class ScanViewState(
    val folders: List<JunkDetail> = emptyList(),
    val junkDetails: List<JunkDetail> = emptyList(),
)
