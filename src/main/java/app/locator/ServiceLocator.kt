/*
 * Lets SDK classes reach services the app provides without holding direct references: getService
 * for services that must exist, and lookup for optional ones such as CryptoHost.
 */
package app.locator

import java.util.concurrent.ConcurrentHashMap

/**
 * Process-wide registry of services keyed by the type callers ask for. The application registers
 * its implementations at start with [register]; later calls replace the earlier one.
 */
object ServiceLocator {
    /**
     * A concurrent map, so threads can register and read without an outside lock. Keys are exact
     * classes, so a service registered under its implementation class is not found by its
     * interface.
     */
    private val services = ConcurrentHashMap<Class<*>, Any>()

    @JvmStatic
    fun <T : Any> register(type: Class<T>, service: T) {
        services[type] = service
    }

    /** Returns the service registered for [type], or throws if none was registered. */
    @JvmStatic
    fun <T : Any> getService(type: Class<T>): T =
        lookup(type) ?: throw IllegalStateException(
            "No service registered for ${type.name}; call ServiceLocator.register first"
        )

    /** Returns the service registered for [type], or null for an optional service that is absent. */
    @JvmStatic
    fun <T : Any> lookup(type: Class<T>): T? = services[type]?.let { type.cast(it) }
}
