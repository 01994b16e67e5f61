/*
 * Creates Retrofit service proxies for one base URL and reads JSON bodies with Gson.
 */
package app.net

import android.os.Handler
import android.os.Looper
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Builds the api interfaces on Retrofit. Answers are JSON read with Gson into the call's
 * type argument. Callbacks run on the main thread.
 *
 * @param baseUrl the base of relative URLs; must end with "/"
 */
class ApiBuilder(private val baseUrl: String) {

    fun <T> create(api: Class<T>): T {
        // Callbacks are posted to the main looper's queue, so callbacks from enqueue may touch
        // views. Every create call builds a new Retrofit, and with it a new default HTTP client.
        val main = Handler(Looper.getMainLooper())
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(GsonConverterFactory.create())
            .callbackExecutor { main.post(it) }
            .build()
            .create(api)
    }
}
