package prefs

/**
 * Flags about the scans the user has made: whether each kind of scan is the first one (for the
 * "first_scan" event values), and whether the usage-access permission was asked for.
 */
class ScanPrefs : PreferenceHolder {

    override val preferenceName: String
        get() = "scan_prefs"

    private var firstScan by booleanProperty("first_scan", true)

    var isFirstDuplicateScan by booleanProperty("first_duplicate_scan", true)

    var isFirstEmptyFolderScan by booleanProperty("first_empty_folder_scan", true)

    private var permissionRequested by booleanProperty("permission_requested", false)

    fun isFirstScan(): Boolean = firstScan

    fun setFirstScan(first: Boolean) {
        firstScan = first
    }

    fun isPermissionRequested(): Boolean = permissionRequested

    fun setPermissionRequested(requested: Boolean) {
        permissionRequested = requested
    }
}
