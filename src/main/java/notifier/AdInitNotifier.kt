/*
 * Holds a one-way flag that ad start-up has completed. The StateFlow keeps the latest value, so an
 * observer that starts late still sees true at once.
 */
package notifier

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/** Tells whoever observes [initFinished] that the ad networks finished starting. */
object AdInitNotifier {

    private val finished = MutableStateFlow(false)

    val initFinished: StateFlow<Boolean> = finished.asStateFlow()

    fun notifyInitFinish() {
        finished.value = true
    }
}
