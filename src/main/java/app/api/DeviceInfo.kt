package app.api

/**
 * The device's activation identity, registered in the service locator (app.activation.ActivationData).
 *
 * The getter names do not say what they return; see ActivationData for each value (the session id
 * is the advertising id, the device model the channel, the app version the sid, the country code
 * the did, and so on).
 */
interface DeviceInfo {
    fun getSessionId(): String
    fun getDeviceModel(): String
    fun getOsVersion(): String
    fun getAppVersion(): String
    fun getCountryCode(): String
    fun getUserAgent(): String
    fun getAndroidId(): String
    fun getLanguage(): String
}
