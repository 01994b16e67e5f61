package ads

/**
 * The app's full-screen ad placements and their ids in the mediation config. [id], [key],
 * [placement], [placementId] and the functions of the same names (and [adUnit], [get], [create])
 * all give the id; they exist for the call forms used across the screens.
 */
enum class AdPlacement(val id: String) {
    AppManageInterstitial("app_manage_interstitial"),
    BackHomeInterstitial("back_home_interstitial"),
    BatteryInterstitial("battery_interstitial"),
    CleanInterstitial("clean_interstitial"),
    DuplicateFileInterstitial("duplicate_file_interstitial"),
    ProcessInterstitial("process_interstitial"),
    SimilarPicInterstitial("similar_pic_interstitial");

    val key: String get() = id
    val placement: String get() = id
    val placementId: String get() = id

    fun id(): String = id
    fun placement(): String = id
    fun placementId(): String = id
    fun adUnit(): String = id
    fun get(): String = id
    fun create(): String = id
}
