/*
 * Broadcasts app-install change events through a process-wide shared flow. publish writes without
 * suspending, collectors read from events, and reset drops the replayed event.
 */
package notifier

import cef.bhl.apkobserver.ApkEvent
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/**
 * Passes changes to the installed apps to whoever collects [events]. The last change is kept for a
 * collector that starts later, until [reset].
 */
object ApkNotifier {

    /** The notifier itself, for callers that write `ApkNotifier.instance`. */
    val instance: ApkNotifier
        get() = this

    /**
     * With a replay of 1, a late collector gets the newest event. The extra buffer of 16 lets
     * tryEmit succeed while collectors lag; once that buffer is full, tryEmit returns false and
     * the event is not delivered.
     */
    private val bus = MutableSharedFlow<ApkEvent>(replay = 1, extraBufferCapacity = 16)

    val events: SharedFlow<ApkEvent> = bus.asSharedFlow()

    fun publish(event: ApkEvent) {
        bus.tryEmit(event)
    }

    /** Forgets the kept change, so the next collector hears only new ones. */
    @OptIn(ExperimentalCoroutinesApi::class)
    fun reset() {
        bus.resetReplayCache()
    }
}
