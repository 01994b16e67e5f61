/*
 * Runs the callback on every ON_STOP of the observed lifecycle. On ON_DESTROY it removes itself
 * from the activity it holds, so it fires no more after that.
 */
package com.ixvilin.ui.scan

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.ixvilin.main.MainActivity

class StopEventObserver(
    private val onEvent: () -> Unit,
    private val context: MainActivity
): LifecycleEventObserver {

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_STOP -> {
                onEvent.invoke()
            }
            Lifecycle.Event.ON_DESTROY -> {
                context.lifecycle.removeObserver(this)
            }
            else -> {}
        }
    }

}
