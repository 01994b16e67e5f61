package source

import cef.bhl.AppGarbageItem

/** Where the per-app junk of the last scan starts out before any scan has run. */
object GarbageSource {
    /** Nothing has been scanned yet, so no app has junk. */
    fun initialItems(): Map<String, Set<AppGarbageItem>> = emptyMap()
}
