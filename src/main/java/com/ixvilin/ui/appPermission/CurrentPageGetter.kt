/*
 * Exposes the pager's current page as a function that reads it fresh on each call.
 */
package com.ixvilin.ui.appPermission

import androidx.compose.foundation.pager.PagerState

class CurrentPageGetter(
    private val state: PagerState,
) : () -> Int {
    override fun invoke(): Int = state.currentPage
}
