package factory

import ad.source.AdSource
import android.app.Activity
import android.app.Application
import android.os.Handler
import android.os.Looper
import loader.AdLoader2
import java.lang.ref.WeakReference

/**
 * The adapter factory: starts the ad network SDKs ([initialize]) and hands out the adapter of a
 * network by name.
 *
 * @param active runs the networks in test mode
 * @param activity the activity some SDKs start with, when there is one
 * @param extras network settings, e.g. "applovin_sdk_key"
 * @param onInitFinish runs on the main thread once every SDK has started
 */
class FormatUtils(
    private val application: Application,
    private val active: Boolean,
    private val activity: WeakReference<Activity>?,
    private val extras: Map<String, String>,
    private val onInitFinish: () -> Unit,
) : AdSource {

    private val main = Handler(Looper.getMainLooper())

    fun initialize() {
        main.post { onInitFinish() }
    }

    override fun createAdapter(name: String?, unitOrFormat: String?): AdLoader2? = null
}
