package com.ixvilin.ui.appMgr

/**
 * The app manager page: [sortMode] 0 sorts by last use and 1 by size, each with its own direction
 * flag; [usageAccessGranted] tells whether the list can be read at all.
 */
data class ViewState(
    val loading: Boolean,
    val sizeDesc: Boolean,
    val lastUsedDesc: Boolean,
    val anySelected: Boolean,
    val usageAccessGranted: Boolean,
    val sortMode: Int,
)
