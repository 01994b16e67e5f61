/*
 * A single centred column is the launch screen. Two equal weighted spacers put the logo and app
 * name in the middle of the space above the controls, and push the start button, tip and link row
 * to the bottom. Tapping start records an analytics event, navigates to the device scan and then
 * calls finishLaunch, in that order. The two underlined links hand off to the about view model,
 * which opens the service and privacy pages. LinkText holds the shared link styling.
 */
package com.ixvilin.ui.launch

import analytics.EventRecord
import analytics.EventTracker
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.ixvilin.R
import com.ixvilin.ui.preLoad.FcPreLoadingViewModel
import com.ixvilin.ui.root.PageRoute
import com.ixvilin.ui.root.RootNavigator
import com.ixvilin.widget.titleButton
import theme.AppColors
import ui.about.FcAboutViewModel

/**
 * The first start's welcome (launch): the app's logo, Start, and the terms and privacy links.
 * Start hands over as the pre-loading page does on a first start: to the device scan, ending the
 * launch (FcPreLoadingViewModel.finishLaunch).
 */
@Composable
fun LaunchPage(about: FcAboutViewModel = viewModel()) {
    Column(
        Modifier.fillMaxSize().background(AppColors.background()).padding(horizontal = 32.dp, vertical = 24.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // This spacer and the one below each take an equal share of the leftover height. The logo
        // and name therefore sit halfway down the area above the button.
        Spacer(Modifier.weight(1f))
        // Decorative, so it has no content description. It is fixed at 120dp whatever the screen
        // size.
        Image(painterResource(R.drawable.splash_logo), contentDescription = null, modifier = Modifier.size(120.dp))
        Text(
            stringResource(R.string.app_name),
            modifier = Modifier.padding(top = 16.dp),
            style = TextStyle(color = AppColors.textPrimary(), fontSize = 22.sp),
        )
        Spacer(Modifier.weight(1f))
        // The tap first records the Splash event with act=start. It then navigates to
        // PageRoute.ScanDevInfo with popCurrent = true, and only after that calls finishLaunch.
        titleButton(
            modifier = Modifier.fillMaxWidth(),
            title = stringResource(R.string.launch_start),
            onClick = {
                EventTracker.track(EventRecord.Splash, "act" to "start")
                RootNavigator.navigateFromPending(PageRoute.ScanDevInfo, popCurrent = true)
                FcPreLoadingViewModel.finishLaunch()
            },
        )
        // Muted, centred small print that sits directly above the two links.
        Text(
            stringResource(R.string.launch_bottom_tip),
            modifier = Modifier.padding(top = 16.dp),
            style = TextStyle(color = AppColors.textMuted(), fontSize = 12.sp, textAlign = TextAlign.Center),
        )
        // The service and privacy links are joined by a muted middle dot, all at the same 12sp as
        // the tip.
        Row(Modifier.padding(top = 4.dp)) {
            // The about view model opens the page. This screen only passes the tap on.
            LinkText(stringResource(R.string.launch_bottom_service)) { about.openServiceWebPage() }
            Text(" · ", style = TextStyle(color = AppColors.textMuted(), fontSize = 12.sp))
            LinkText(stringResource(R.string.launch_bottom_privacy)) { about.openPrivacyWebPage() }
        }
    }
}

/**
 * A tap anywhere on the text fires onClick. The accent colour and underline set it apart from the
 * muted tip text beside it.
 */
@Composable
private fun LinkText(text: String, onClick: () -> Unit) {
    Text(
        text,
        modifier = Modifier.clickable(onClick = onClick),
        style = TextStyle(color = AppColors.textAccent(), fontSize = 12.sp, textDecoration = TextDecoration.Underline),
    )
}
