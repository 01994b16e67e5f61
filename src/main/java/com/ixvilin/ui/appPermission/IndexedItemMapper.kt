/*
 * Same index adapter for AppInfo lists; an out-of-range index throws from the list lookup.
 */
package com.ixvilin.ui.appPermission

import model.AppInfo

class IndexedItemMapper(
    private val mapper: (AppInfo) -> Any?,
    private val list: List<AppInfo>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = mapper(list[index])
}
