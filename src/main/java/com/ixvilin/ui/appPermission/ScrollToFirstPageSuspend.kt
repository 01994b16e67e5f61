/*
 * Jumps the pager to page 0 at once, because scrollToPage moves without animation.
 */
package com.ixvilin.ui.appPermission

import androidx.compose.foundation.pager.PagerState
import kotlinx.coroutines.CoroutineScope

class ScrollToFirstPageSuspend(
    private val state: PagerState,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        state.scrollToPage(page = 0)
    }
}
