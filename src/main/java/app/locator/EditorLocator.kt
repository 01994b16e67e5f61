/*
 * Builds a tracked event through chained put calls on an Editor, ending with report, which passes
 * the name and every pair to EventTracker.track.
 */
package app.locator

import analytics.EventTracker

/** Hands out editors that collect the parameters of one event and send it. */
object EditorLocator {

    @JvmStatic
    fun getEditor(name: String): Editor = Editor(name)

    class Editor(private val name: String) {
        private val params = linkedMapOf<String, Any?>()

        fun put(key: String, value: Any?): Editor {
            params[key] = value
            return this
        }

        /** Sends the event; [level] is sent with it as "level". */
        fun report(level: Int) {
            // Pairs are sent in the order they were put, with level last; a "level" key that was
            // put earlier is also sent, ahead of this one.
            EventTracker.track(name, *(params.toList() + ("level" to level)).toTypedArray())
        }
    }
}
