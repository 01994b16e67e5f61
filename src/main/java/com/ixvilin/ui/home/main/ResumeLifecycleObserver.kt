/*
 * Watches a lifecycle and, on each resume, runs the home function item's optional badge loader in
 * the given scope. It stores the loaded text in the item's badge state.
 */
package com.ixvilin.ui.home.main

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class ResumeLifecycleObserver(
    private val coroutineScope: CoroutineScope,
    private val state: HomeFunctionItem,
) : LifecycleEventObserver {
    override fun onStateChanged(
        owner: LifecycleOwner,
        event: Lifecycle.Event,
    ) {
        when (event) {
            Lifecycle.Event.ON_RESUME -> {
                // Reload the card text every time the screen resumes.
                coroutineScope.launch {
                    // Items without a loader do nothing.
                    val load = state.badgeLoader ?: return@launch
                    val loadText = load()
                    // A null result keeps the previous badge rather than clearing it.
                    if (loadText != null) {
                        state.badge.value = loadText
                    }
                }
            }
            else -> {}
        }
    }
}
