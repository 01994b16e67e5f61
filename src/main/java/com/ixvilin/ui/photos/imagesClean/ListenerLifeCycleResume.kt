/*
 * Composable that calls onResume each time the current lifecycle owner reaches ON_RESUME,
 * observing only while it is in the composition.
 */
package com.ixvilin.ui.photos.imagesClean

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver

@Composable
fun ListenerLifeCycleResume(onResume: () -> Unit) {
    val lifecycle = LocalLifecycleOwner.current.lifecycle
    // Keyed on the lifecycle, so a new owner gets a fresh observer. onDispose removes the old one,
    // so onResume is not called twice or after the page is gone.
    DisposableEffect(lifecycle) {
        val observer = LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_RESUME -> {
                    // This is the onResume captured when the effect started; a new lambda from a
                    // later recomposition is not used unless the lifecycle changes.
                    onResume()
                }

                else -> {
                    // 不需要处理其他生命周期事件
                }
            }
        }
        // A newly added observer is brought up to the current state, so an already resumed page
        // gets onResume at once.
        lifecycle.addObserver(observer)
        onDispose {
            lifecycle.removeObserver(observer)
        }
    }
}
