/*
 * Boolean flags in scan_prefs, each read or written straight through the file on every access. The
 * first-scan flags default to true and the permission flag to false.
 */
package prefs

/**
 * Flags about the scans the user has made: whether each kind of scan is the first one (for the
 * "first_scan" event values), and whether the usage-access permission was asked for.
 */
class ScanPrefs : PreferenceHolder {

    override val preferenceName: String
        get() = "scan_prefs"

    private var firstScanFlag by booleanProperty("first_scan", true)

    var isFirstDuplicateScan by booleanProperty("first_duplicate_scan", true)

    var isFirstEmptyFolderScan by booleanProperty("first_empty_folder_scan", true)

    /**
     * Declared val, so this class exposes it read-only through isPermissionRequested.
     */
    private val permissionRequestedFlag by booleanProperty("permission_requested", false)

    fun isFirstScan(): Boolean = firstScanFlag

    fun setFirstScan(first: Boolean) {
        firstScanFlag = first
    }

    fun isPermissionRequested(): Boolean = permissionRequestedFlag
}
