/*
 * Read-only string fields of the activation identity. The return types are non-null, so every
 * implementation must return some string for each field.
 */
package app.api

/**
 * The device's activation identity, registered in the service locator (app.activation.ActivationData).
 */
interface ActivationIdentity {
    fun getGaid(): String
    fun getChannel(): String
    fun getAbSlot(): String
    fun getSid(): String
    fun getDid(): String
    fun getSubChannel(): String
    fun getAndroidId(): String
    fun getCountryCode(): String
}
