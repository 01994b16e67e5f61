/*
 * Keeps one comma-joined string under tip_order in the exit_dialog preferences.
 */
package storage

import app.AppContext
import prefs.Prefs

/** The exit dialog's tip values, one per tip in ExitDialogViewModel.exitTipItems order, as "v0,v1,...". */
class OrderStore {
    /**
     * An absent entry, or a null from the store, reads as an empty string.
     */
    fun readOrder(): String = prefs().getString(KEY, "") ?: ""

    fun saveOrder(order: String) {
        prefs().edit().putString(KEY, order).apply()
    }

    private fun prefs() = Prefs.get(AppContext.context, "exit_dialog")

    private companion object {
        const val KEY = "tip_order"
    }
}
