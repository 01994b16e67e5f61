/*
 * Jumps the pager to page 1 at once, without the animation that animateScrollToPage would add.
 */
package com.ixvilin.ui.appPermission

import androidx.compose.foundation.pager.PagerState
import kotlinx.coroutines.CoroutineScope

class ScrollToSecondPageSuspend(
    private val state: PagerState,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        state.scrollToPage(page = 1)
    }
}
