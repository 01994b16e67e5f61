/*
 * Fills a Compose-observable list once, at construction, with one clean item for each app the
 * repository loads, giving every item the fixed values 10 and "100.5 MB".
 */
package com.ixvilin.ui.clean

import apps.AppItemRepository
import cleanui.CleanAppItem

import androidx.compose.runtime.mutableStateListOf
import androidx.lifecycle.ViewModel

open class FcCleanAppsViewModel : ViewModel() {
    var itemsListState = mutableStateListOf<CleanAppItem>()

    init {
        itemsListState.addAll(AppItemRepository.instance.loadAll().map {
            CleanAppItem(
                it.packageName, it.label, it.icon, 10, "100.5 MB"
            )
        })
    }
}
