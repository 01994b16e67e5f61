package app.net

import F_Al.F_fO_2
import F_Al.F_ff_2
import F_Al.F_fu_2
import F_An.F_fE_2
import F_An.F_fP_2
import F_An.F_fu_2 as QueryParams
import android.os.Handler
import android.os.Looper
import com.google.gson.Gson
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.http.GET
import retrofit2.http.QueryMap
import retrofit2.http.Url
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Proxy
import java.lang.reflect.Type

/**
 * Makes the maker's api interfaces work over Retrofit. An api method is a GET ([F_fE_2]) whose
 * [F_fP_2] parameter is the full URL and whose [QueryParams] parameter is the query; it returns an
 * [F_ff_2] call whose answer is JSON read with Gson into the call's type argument. Callbacks run
 * on the main thread.
 *
 * @param baseUrl the base of relative URLs; must end with "/"
 */
class ApiBuilder(private val baseUrl: String) {

    private val gson = Gson()

    fun <T> create(api: Class<T>): T {
        val main = Handler(Looper.getMainLooper())
        val raw = Retrofit.Builder()
            .baseUrl(baseUrl)
            .callbackExecutor { main.post(it) }
            .build()
            .create(RawApi::class.java)
        val proxy = Proxy.newProxyInstance(api.classLoader, arrayOf(api)) { self, method, args ->
            if (method.declaringClass == Any::class.java) {
                return@newProxyInstance when (method.name) {
                    "equals" -> self === args?.get(0)
                    "hashCode" -> System.identityHashCode(self)
                    else -> "ApiBuilder proxy for ${api.name}"
                }
            }
            require(method.isAnnotationPresent(F_fE_2::class.java)) { "${method.name}: only GET methods are supported" }
            var url = ""
            var query: Map<String, String> = emptyMap()
            method.parameterAnnotations.forEachIndexed { i, annotations ->
                annotations.forEach { annotation ->
                    @Suppress("UNCHECKED_CAST")
                    when (annotation) {
                        is F_fP_2 -> url = args[i] as String
                        is QueryParams -> query = (args[i] as Map<String, String>?).orEmpty()
                    }
                }
            }
            val bodyType = (method.genericReturnType as ParameterizedType).actualTypeArguments[0]
            JsonCall<Any?>(raw.get(url, query), bodyType)
        }
        return api.cast(proxy)
    }

    private inner class JsonCall<T>(private val call: Call<ResponseBody>, private val type: Type) : F_ff_2<T> {
        override fun F_ft(callback: F_fu_2<T>) {
            call.enqueue(object : Callback<ResponseBody> {
                override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                    val body: T? = try {
                        response.body()?.use { gson.fromJson<T>(it.charStream(), type) }
                    } catch (e: RuntimeException) {
                        callback.F_ff(this@JsonCall, e)
                        return
                    }
                    callback.F_fr(this@JsonCall, F_fO_2(response.code(), body))
                }

                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    callback.F_ff(this@JsonCall, t)
                }
            })
        }
    }
}

/** The one Retrofit service behind every api: a GET of a full URL with a query. */
internal interface RawApi {
    @GET
    fun get(@Url url: String, @QueryMap query: Map<String, String>): Call<ResponseBody>
}
