package junkclass

import app.junk.CleanCategory
import scanstate.ScanState

/** One category row of the system clean page: its scan [state] and the [size] found. */
data class JunkClassItem(
    val type: CleanCategory,
    val size: Long = 0L,
    val state: ScanState = ScanState.calculating,
)
