package com.ixvilin.ui.scan

import source.GarbageSource
import cef.bhl.AppGarbageItem
import java.util.concurrent.ConcurrentHashMap

object ScanDataCache {


    private val paramCache = ConcurrentHashMap<String, Map<String, List<String>>>()
    private val typeCache = ConcurrentHashMap<String, ScanType>()
    private var garbageItems: Map<String, Set<AppGarbageItem>> = GarbageSource.initialItems()

    // Returns the cached type for the key and removes it, so each entry is handed out once.
    fun takeType(key: String?): ScanType? {
        // ConcurrentHashMap rejects null keys, so a null key returns null before the map is
        // touched.
        return if (key == null) {
            null
        } else {
            typeCache[key]?.also {
                typeCache.remove(key)
            }
        }
    }

    // Returns the cached params for the key and removes them, so each entry is handed out once.
    fun takeParams(key: String?): Map<String, List<String>>? {
        return if (key == null) {
            null
        } else {
            paramCache[key]?.also {
                paramCache.remove(key)
            }
        }
    }


    /**
     * Replaces the whole map; until called, GarbageSource.initialItems() supplies it.
     */
    fun setGarbageItems(data: Map<String, Set<AppGarbageItem>>) {
        garbageItems = data
    }

    /**
     * Storing an existing key replaces both entries; each take method removes only its own map's
     * entry.
     */
    fun store(key: String, params: Map<String, List<String>>, type: ScanType) {
        paramCache[key] = params
        typeCache[key] = type
    }
}
