/*
 * Reads the system property ro.miui.ui.version.name by reflection and keeps only its digits. Any
 * failure, and a name with no digits, gives 0.
 */
package miui

/**
 * The MIUI version of the device as a number ("V130" gives 130), or 0 on other systems.
 */
object MiuiVersion {
    fun getVersion(): Int {
        val name = try {
            Class.forName("android.os.SystemProperties")
                .getMethod("get", String::class.java)
                .invoke(null, "ro.miui.ui.version.name") as String
        } catch (e: Exception) {
            ""
        }
        return name.filter { it.isDigit() }.toIntOrNull() ?: 0
    }
}
