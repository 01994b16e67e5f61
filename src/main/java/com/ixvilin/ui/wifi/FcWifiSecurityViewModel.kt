/*
 * Runs a Wi-Fi safety check for a Compose screen and sends the findings to a result page. The init
 * block preloads an ad, starts a scan and, if the scan starts, dispatches Confirm. It also
 * registers a network receiver, and WifiStateCollector reacts to that receiver's connected flow by
 * starting or cancelling the scan job. Confirm launches one coroutine that moves scanState through
 * access, encryption, sslStrip, sslSplit and done, writing each finding into viewState before
 * routerToResultPage turns the flags into text. The coroutine and the collector share scanJob and
 * viewState.
 */
package com.ixvilin.ui.wifi

import json.JsonUtil
import util.NetworkUtils
import checker.WifiSecurityResolver
import scanner.WifiScanner
import checker.HttpsHostChecker
import checker.SslSplitChecker
import checker.SslStripChecker
import app.AppContext
import ads.AdPlacement
import interstitial.InterstitialHelper
import analytics.EventRecord
import analytics.EventTracker
import android.content.Context
import android.net.wifi.WifiManager
import android.os.Build
import android.util.Log
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.viewModelScope
import cef.bhl.ad.publish.AdManager
import cef.bhl.wifi.sanner.NetworkReceiver
import com.ixvilin.R
import com.ixvilin.main.FcBaseViewModel
import com.ixvilin.main.MainActivity
import com.ixvilin.ui.root.PageRoute
import com.ixvilin.ui.root.RootNavigator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FcWifiSecurityViewModel : FcBaseViewModel<WifiSecurityEvent>() {
    companion object {
        var from:String = ""

        /**
         * The property from already generates a JVM setter named setFrom, so JvmName renames this
         * function to changeFrom to avoid a signature clash.
         */
        @JvmName("changeFrom")
        fun setFrom(from: String) {
            this.from = from
        }
    }

    /**
     * Compose observes viewState, and each step replaces it with a copy so that every change
     * triggers recomposition.
     */
    var viewState by mutableStateOf(WifiSecurityState())
    private var receiver: NetworkReceiver? = null
    /**
     * The collector treats null as meaning that no scan has been launched. Confirm sets this field
     * and it is not reset when the job finishes, so after a completed run a later connect event
     * does not relaunch the scan.
     */
    private var scanJob: Job? = null

    private val wifiScanner = WifiScanner(AppContext.context())

    private val mWifiManager = AppContext.context().applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager

    /**
     * If startScan returns false, enabled stays false and the collector will not start a check on
     * connect.
     */
    init {
        AdManager.loadFullAd(AdPlacement.BatteryInterstitial.adUnit())
        if (wifiScanner.startScan()) {
            viewState = viewState.copy(enabled = true)
            dispatchAction(WifiSecurityEvent.Confirm)
        }
        
        // Register NetworkReceiver to monitor WiFi state changes
        receiver = NetworkReceiver.register(AppContext.context())
        // The collection runs in viewModelScope, so it stops when the ViewModel is cleared.
        viewModelScope.launch {
            NetworkReceiver.wifiConnectedFlow().collect(WifiStateCollector())
        }
    }

    /**
     * Builds one text line per detected risk, joined by "||". For example, a connected run with a
     * weak encryption type and a strip failure yields the weak-encryption and ssl-strip lines.
     */
    private fun routerToResultPage() {
        val contents = mutableListOf<String>()
        if (!viewState.isAccess) {
            contents.add(InterstitialHelper.text( R.string.wifi_risk_no_connect))
        }
        // The scanState guard ensures encryption is reported only after that step has run. Any
        // type ranked below SECURITY_PSK other than SECURITY_NONE counts as weak.
        if (viewState.isAccess && viewState.scanState > CheckStep.encryption &&
            viewState.encryption < WifiSecurityResolver.SecurityType.SECURITY_PSK) {
            if (viewState.encryption == WifiSecurityResolver.SecurityType.SECURITY_NONE) {
                contents.add(InterstitialHelper.text( R.string.wifi_risk_unencrypted))
            } else {
                contents.add(InterstitialHelper.text( R.string.wifi_risk_weak_encryption))
            }
        }
        if (viewState.scanState > CheckStep.sslStrip && viewState.isStripRisk) {
            contents.add(InterstitialHelper.text( R.string.wifi_risk_ssl_strip))
        }
        if (viewState.scanState > CheckStep.encryption && viewState.isSplitRisk) {
            contents.add(InterstitialHelper.text( R.string.wifi_risk_ssl_split))
        }
        // The result page receives its arguments as a single JSON string, and content is empty
        // when no risk was found.
        val data = JsonUtil.toJson(
            mapOf(
                "isCompleted" to false,
                "clearSize" to 0L,
                "from" to "wifi_risk",
                "contentType" to "WifiSecurity",
                "content" to if (contents.isEmpty()) "" else contents.joinToString ( "||" ),
                "title" to InterstitialHelper.text( R.string.wifi_risk_scan)
            )
        )
        RootNavigator.navigateFromPending(PageRoute.ClearResult, arguments = data, clearBackStack = true)
        EventTracker.track(EventRecord.WifiDone.EVENT, "act" to "done", "from" to InterstitialHelper.text( R.string.wifi_risk_scan))
    }

    /**
     * The receiver registered in init is unregistered here, so the system does not keep delivering
     * broadcasts to it.
     */
    override fun onCleared() {
        super.onCleared()
        receiver?.let { NetworkReceiver.unregister(AppContext.context(),it) }
    }

    override fun dispatchAction(action: WifiSecurityEvent) {
        when (action) {
            WifiSecurityEvent.Refresh -> {
                if (wifiScanner.startScan()) {
                    viewState = viewState.copy(enabled = true)
                    dispatchAction(WifiSecurityEvent.Confirm)
                }
            }

            WifiSecurityEvent.Confirm -> {
                // connectionInfo is read before the connectivity check and captured by the
                // coroutine, so the SSID comes from this moment.
                val wifiInfo = mWifiManager.connectionInfo
                if (!NetworkUtils.isConnected(AppContext.context())) {
                    viewState = viewState.copy(wifiEnable = false)
                    return
                }
                // The job is stored so that the collector can cancel it on disconnect.
                scanJob = viewModelScope.launch {
                    viewState = viewState.copy(scanState = CheckStep.access)
                    viewState = viewState.copy(ssid = wifiInfo.ssid.replace("\"", ""))

                    // Each checkList entry is split on "_&_": the first part is the host and the
                    // last part is the expected value for the split check. An entry without the
                    // separator maps to itself, and toMap keeps only the last entry for a repeated
                    // host.
                    val checkList = WifiSecurityConfig.checkList.map {
                        it.split("_&_").let { item -> item.first() to item.last() }
                    }.toMap()
                    // Each host is probed twice, once directly and once with the scheme removed,
                    // so three hosts give a count from 0 to 6. A single success marks the network
                    // as having access.
                    val httpsConnectedCount = checkList.keys.count {
                        HttpsHostChecker().probeDirect(it)
                    } + checkList.keys.count {
                        HttpsHostChecker().probeStripped(it.replace("https://","") )
                    }

                    if (httpsConnectedCount > 0) {
                        viewState = viewState.copy(isAccess = true, scanState = CheckStep.encryption)
                        // On Android Q and later the type is fixed to SECURITY_PSK, so the
                        // encryption risk line is never produced there.
                        val encryption = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            WifiSecurityResolver.SecurityType.SECURITY_PSK
                        } else {
                            WifiSecurityResolver(AppContext.context())
                                .resolveSecurity(mWifiManager, wifiInfo)
                        }
                        viewState = viewState.copy(encryption = encryption, scanState = CheckStep.sslStrip)

                        // Every host is checked; a failure or an exception does not stop the loop
                        var sslStripCheckSuccess = true
                        checkList.keys.forEach {
                            runCatching {
                                val https = it.replace("https","http")
                                val isSafe = SslStripChecker().check( https )
                                if (!isSafe) {
                                    sslStripCheckSuccess = false
                                    reportError("************", "SSLStripChecker failed: ${it} ${checkList[it]}")
                                }
                            }.exceptionOrNull()?.let { error ->
                                Log.e("************", "SSLStripChecker: $error")
                            }
                        }

                        viewState = viewState.copy(isStripRisk = !sslStripCheckSuccess,scanState = CheckStep.sslSplit)
                        var sslSplitCheckSuccess = true
                        checkList.keys.forEach {
                            runCatching {
                                val resolvedIps = SslSplitChecker().resolve(it)
                                // The keys come from checkList itself, so the lookup finds the
                                // expected value recorded for that host.
                                val isMatched = resolvedIps.matches(checkList[it] ?: "UNKNOWN")
                                if (!isMatched) {
                                    sslSplitCheckSuccess = false
                                    reportError("************", "SSLSplitChecker failed: ${it} ${checkList[it]}  ${resolvedIps}")
                                }
                            }.exceptionOrNull()?.let { error ->
                                Log.e("************", "SSLSplitChecker: $error")
                            }
                        }

                        viewState = viewState.copy(scanState = CheckStep.done, isSplitRisk = !sslSplitCheckSuccess)
                        // The interstitial is shown only when MainActivity.instance is set. The
                        // one-second delay comes before navigation.
                        MainActivity.instance?.let {
                            InterstitialHelper.show( it,AdPlacement.BatteryInterstitial.adUnit())
                        }
                        delay(1000)
                        routerToResultPage()
                    } else {
                        // Setting scanState to encryption rather than past it keeps the
                        // encryption, strip and split lines out of the result, so only the
                        // no-connection line appears.
                        viewState = viewState.copy(scanState = CheckStep.encryption)
                        delay(1000)
                        routerToResultPage()
                    }
                }
            }
        }
    }

    /**
     * Sends the failure reason as an analytics event.
     */
    private fun reportError(tag: String, reason: String) {
        EventTracker.track(
            EventRecord.WifiError.EVENT,
            "act" to "err",
            "reason" to reason
        )
    }

    private inner class  WifiStateCollector: FlowCollector<Boolean> {
        override suspend fun emit(value: Boolean) {
            withContext(Dispatchers.Main) {
                // A scan starts on connect only if none has been launched and the scan is enabled.
                // The return skips the trailing wifiEnable update, so a wifiEnable=false set by
                // Confirm is kept.
                if (value && scanJob == null && viewState.enabled) {
                    viewState = viewState.copy(wifiEnable = true)
                    dispatchAction(WifiSecurityEvent.Confirm)
                    return@withContext
                } else if (!value && (scanJob?.isActive == true)) {
                    scanJob?.cancel()
                    scanJob = null
                    viewState = WifiSecurityState(enabled = true)
                }
                viewState = viewState.copy(wifiEnable = value)
            }
        }

    }
}
