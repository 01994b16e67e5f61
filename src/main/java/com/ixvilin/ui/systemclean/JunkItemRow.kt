/*
 * Renders one junk-class row in a lazy list and can slide it in on a staggered delay. The doneFlag
 * state passed in decides this: while it is false and showAnim is true, the row starts hidden and
 * appears after its delay. The row at the last position of junkTypeList sets the flag, and from
 * then on rows render directly without animation.
 */
package com.ixvilin.ui.systemclean

import junkclass.JunkClassItem
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.slideInHorizontally
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.delay

internal class JunkItemRow(
    private val index: Int,
    private val showAnim: Boolean,
    private val doneFlag: MutableState<Boolean>,
    private val model: FcSysCleanScanViewModel,
    private val junk: JunkClassItem,
) {
    @Composable
    fun renderItem(item: LazyItemScope) {
        // Only the first row gets an 8 dp spacer above it.
        if (index == 0) {
            Box(Modifier.fillMaxWidth().height(8.dp))
        }

        if (!showAnim || doneFlag.value) {
            showClassItemView(model, junk, Modifier)
            return
        }

        val visible = remember { mutableStateOf(false) }
        LaunchedEffect(Unit) {
            // Entrances are staggered by 200 ms per position, so the row at index 3 appears after
            // 600 ms.
            delay(index * 200L)
            visible.value = true
            // The last row waits another 200 ms, roughly while its own slide plays, before setting
            // doneFlag. After that, later compositions skip the animation.
            if (index == model.junkTypeList.size - 1) {
                delay(200)
                doneFlag.value = true
            }
        }

        // The row slides in from an offset of half its width, measured to the right.
        AnimatedVisibility(
            visible = visible.value,
            enter = slideInHorizontally(initialOffsetX = HalfWidthOffset),
        ) {
            showClassItemView(model, junk, Modifier)
        }
    }
}
