/*
 * Immutable big-file junk state whose lists default to ListUtils.empty() and whose sizes default
 * to zero.
 */
package app.junk

import util.ListUtils

data class BigFileJunkState(
    val junkList: List<JunkDetail> = ListUtils.empty(),
    val rawJunk: List<JunkDetail> = ListUtils.empty(),
    val totalSize: Long = 0,
    val selectSize: Long = 0,
    val selectItem: List<JunkDetail> = ListUtils.empty()
)
