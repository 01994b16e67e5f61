/*
 * Runs setup steps in a fixed order inside start, then hands the network work to one background
 * thread. The GAID callback and its timeout both funnel into a single Runnable guarded by an
 * AtomicBoolean, so the report thread starts at most once per start call. The response handlers
 * write their results back into the same ActivationData the report was started with.
 */
package app.activation

import ad.request.Logger
import android.content.Context
import app.analytics.GaidFetcher
import app.api.ActivationIdentity
import app.config.AppConfig
import app.locator.ServiceLocator
import app.network.ResponseHandler
import app.request.DidRequest
import app.request.InstallRequest
import app.request.SigninRequest
import app.sdk.SdkEnvironment
import cef.bho.activation.publish.entity.DidEntity
import cef.bho.activation.publish.entity.SigninEntity
import com.heflash.library.base.entity.BaseRequestEntity
import prefs.Prefs
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The activation part of the app's start, one call per process start: the prefs file, a fresh
 * [ActivationData] registered as [ActivationIdentity], the SDK's [AppConfig] and the stored ids
 * (`ActivationData.start`). Once the advertising id is known or timed out, a background thread
 * refreshes the channel from the install referrer and sends the DID request while no did is
 * stored, the install request until an install has been reported, and the sign-in request.
 *
 * The api host comes from remote config entry "activation"/"server" (`{"host": "http://…/"}`),
 * by default the activation server on this machine ([DEFAULT_HOST]).
 */
object Activation {
    private const val TAG = "Activation"

    /**
     * Used whenever the activation/server entry gives no host.
     */
    const val DEFAULT_HOST = "http://127.0.0.1:8870/"
    const val DID_PATH = "api/activation/did"
    const val INSTALL_PATH = "api/activation/install"
    const val SIGNIN_PATH = "api/activation/signin"

    @JvmStatic
    fun start(context: Context) {
        PrefsStore.init(context)
        ServiceLocator.register(ActivationIdentity::class.java, ActivationData())
        SdkEnvironment.getInstance().setConfig(
            AppConfig.Builder()
                .setApiHost(Prefs.of("activation", "server").getString("host", DEFAULT_HOST))
                .setDidPath(DID_PATH)
                .setInstallPath(INSTALL_PATH)
                .setSigninPath(SIGNIN_PATH)
                .build()
        )
        val data = ActivationData.getInstance()
        data.start()
        // Both onGaid and onTimeout can fire, since an id may arrive after the timeout.
        // compareAndSet lets only the first start the report thread; the second call does nothing.
        val started = AtomicBoolean()
        val report = Runnable {
            // The requests run on their own thread, off the caller's; onTimeout is called on the
            // main thread.
            if (started.compareAndSet(false, true)) Thread({ report(data) }, "activation").start()
        }
        data.requestGaid(object : GaidFetcher.Callback {
            override fun onGaid(gaid: String) = report.run()
            override fun onTimeout() = report.run()
        })
    }

    /** Each request is skipped once a later start has registered another ActivationData. */
    private fun report(data: ActivationData) {
        // The channel is refreshed first, so data.channel is current when a successful install
        // answer copies it into installChannel.
        data.refreshChannelInfo("start")
        // current is checked before each request, not once, because a new start can register
        // another identity while earlier requests are running.
        if (data.didEntity == null && current(data)) {
            DidRequest.create(DidAnswer(data, "did"), null).execute()
        }
        // An empty installChannel marks an install not yet reported; DidAnswer fills it in after a
        // successful install answer.
        if (data.installChannel.isEmpty() && current(data)) {
            InstallRequest.create(DidAnswer(data, "install"), null).execute()
        }
        // Sign-in is sent on every start, whatever the did and install state, as long as data is
        // still the registered identity.
        if (current(data)) {
            SigninRequest.create(SigninAnswer, null).execute()
        }
    }

    /**
     * Uses reference equality, so a later registered ActivationData counts as a different identity
     * even with equal contents.
     */
    private fun current(data: ActivationData) = ServiceLocator.lookup(ActivationIdentity::class.java) === data

    /** Stores the did the server assigned; a successful install answer also marks the install reported. */
    private class DidAnswer(
        private val data: ActivationData,
        private val request: String,
    ) : ResponseHandler.ResponseCallback<BaseRequestEntity<DidEntity>> {
        /**
         * Only status 1 with a non-null payload counts as success. Anything else is logged and
         * leaves data untouched.
         */
        override fun onResponse(result: BaseRequestEntity<DidEntity>) {
            val entity = result.data
            if (result.status != 1 || entity == null) {
                Logger.log(TAG, "$request refused: status ${result.status}")
                return
            }
            // Both the did and install answers store the entity, so an install answer can also set
            // the did.
            data.setDidEntity(entity)
            // The emptiness check keeps an install channel already recorded from being overwritten
            // by a later answer.
            if (request == "install" && data.installChannel.isEmpty()) {
                data.setInstallChannel(data.channel)
                data.setInstallWho(data.who)
            }
        }

        override fun onError(code: Int, message: String) {
            Logger.log(TAG, "$request failed ($code): $message")
        }
    }

    /**
     * The sign-in result is only logged; nothing in data changes.
     */
    private object SigninAnswer : ResponseHandler.ResponseCallback<BaseRequestEntity<SigninEntity>> {
        override fun onResponse(result: BaseRequestEntity<SigninEntity>) {
            Logger.log(TAG, "signin: status ${result.status}")
        }

        override fun onError(code: Int, message: String) {
            Logger.log(TAG, "signin failed ($code): $message")
        }
    }
}
