/*
 * Shows the Wi-Fi security check for the current network, driven by FcWifiSecurityViewModel. Each
 * composition reads viewState: wifiEnable chooses between a centred notice and the check list,
 * ssid becomes the heading, and scanState is the step now running. The same scanState is passed to
 * every StepRow. Each row compares it with its own step in enum order to draw a spinner, a tick or
 * nothing. The back arrow in the bar goes through RootNavigator.
 */
package com.ixvilin.ui.wifi

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.ixvilin.R
import com.ixvilin.ui.root.RootNavigator
import com.ixvilin.widget.appBar
import theme.AppColors

/** The check steps the page lists, with their titles. */
private val steps = listOf(
    CheckStep.access to R.string.wifi_internet_access,
    CheckStep.encryption to R.string.wifi_encryption,
    CheckStep.sslStrip to R.string.wifi_sslstrip_risk,
    CheckStep.sslSplit to R.string.wifi_sslsplit_risk,
)

/**
 * The Wi-Fi security check: the network's name and each step as the view model runs it. The view
 * model opens the result page when the check ends. Without Wi-Fi the page says so.
 */
@Composable
fun FcWifiSecurityPage(model: FcWifiSecurityViewModel = viewModel()) {
    val state = model.viewState
    Column(Modifier.fillMaxSize().background(AppColors.background())) {
        appBar(title = stringResource(R.string.wifi_security), onBack = { RootNavigator.onBackPressed() })
        if (!state.wifiEnable) {
            Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                Text(stringResource(R.string.not_connected_to_wifi), color = AppColors.textMuted(), fontSize = 16.sp)
            }
            // return@Column leaves only the Column's content lambda, not the page. The bar above
            // stays, and the heading and step rows are skipped.
            return@Column
        }
        Text(
            state.ssid,
            Modifier.padding(horizontal = 20.dp, vertical = 24.dp),
            color = AppColors.textPrimary(),
            fontSize = 20.sp,
            fontWeight = FontWeight.Bold
        )
        // idle and done have no row of their own. At idle every row is still ahead, so none shows
        // an icon. At done every row is behind, so all show ticks.
        steps.forEach { (step, title) ->
            StepRow(stringResource(title), step, state.scanState)
        }
    }
}

/** One step: a spinner while it runs, a tick once the check has moved past it. */
@Composable
private fun StepRow(title: String, step: CheckStep, current: CheckStep) {
    Row(
        Modifier.fillMaxWidth().padding(horizontal = 20.dp, vertical = 14.dp),
        Arrangement.SpaceBetween,
        Alignment.CenterVertically
    ) {
        Text(title, color = AppColors.itemLabel(), fontSize = 15.sp)
        // The comparisons use CheckStep's declaration order. For example, with current =
        // encryption, access shows a tick, encryption a spinner, and sslStrip and sslSplit
        // nothing.
        when {
            current == step -> CircularProgressIndicator(Modifier.size(18.dp), AppColors.accent(), 2.dp)
            // There is no else branch, so a step the check has not reached yet draws only its
            // title.
            current > step -> Icon(Icons.Filled.Check, null, Modifier.size(18.dp), AppColors.accent())
        }
    }
}
