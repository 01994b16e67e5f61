/*
 * Holds route observers and tells each of them about back presses, in the order they were added.
 */
package routing

import java.util.concurrent.CopyOnWriteArrayList

/**
 * Keeps the route observers. An observer may remove itself while being notified.
 */
class Router {

    /**
     * A copy-on-write list lets report iterate a snapshot, so an observer that removes itself
     * mid-report neither breaks the loop nor is skipped this round.
     */
    private val observers = CopyOnWriteArrayList<RouterCallback>()

    /** Adding an observer that is already registered does nothing. */
    fun addObserver(observer: RouterCallback) {
        observers.addIfAbsent(observer)
    }

    fun removeObserver(observer: RouterCallback) {
        observers.remove(observer)
    }

    /**
     * Reports a back press on [route] to every observer, in the order they were added.
     */
    fun report(route: String) {
        observers.forEach { it.onRouterBack(route) }
    }
}
