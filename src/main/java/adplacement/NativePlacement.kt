/*
 * Maps each native placement to a fixed config id. key and placementId() both return that
 * constructor string, so changing an id changes all three forms.
 */
package adplacement

/**
 * The app's native ad placements and their ids in the mediation config. [id], [key] and
 * [placementId] give the id, for the call forms used across the screens.
 */
enum class NativePlacement(val id: String) {
    HomeNative("home_native"),
    ExitNative("exit_native"),
    ReportNative("report_native");

    val key: String get() = id

    fun placementId(): String = id
}
