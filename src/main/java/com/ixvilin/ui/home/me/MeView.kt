/*
 * Lists the Me tab's rows. Navigation rows call RootNavigator directly, while feedback and version
 * taps go to FcMeViewModel. The debug row appears only while the model's debugState is true.
 */
package com.ixvilin.ui.home.me

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.ixvilin.R
import com.ixvilin.ui.root.PageRoute
import com.ixvilin.ui.root.RootNavigator

/**
 * The Me tab: settings, about, feedback, and the version row whose quick taps turn on debug mode.
 */
@Composable
fun MeView(model: FcMeViewModel = viewModel()) {
    val context = LocalContext.current
    // Read from the package manager on each composition; a null versionName would show as "version
    // null".
    val version = context.packageManager.getPackageInfo(context.packageName, 0).versionName
    Column(Modifier.fillMaxSize().padding(top = 24.dp)) {
        MeRow(stringResource(R.string.settings), R.drawable.icon_me_setting) {
            RootNavigator.navigateTo(PageRoute.SettingPage)
        }
        MeRow(stringResource(R.string.about_us), R.drawable.icon_me_about) {
            RootNavigator.navigateTo(PageRoute.AboutUs)
        }
        // A null icon leaves only the text in the row.
        MeRow(stringResource(R.string.feedback), null) { model.onFeedBack() }
        // The row's title is the debug route's own route string.
        if (model.debugState) {
            MeRow(PageRoute.Debug.route, null) { RootNavigator.navigateTo(PageRoute.Debug) }
        }
        // Every tap is sent as VersionTap; the view model counts the taps and decides when debug
        // mode is on.
        MeRow("version $version", null) { model.dispatchAction(MeAction.VersionTap) }
    }
}

@Composable
private fun MeRow(title: String, icon: Int?, onClick: () -> Unit) {
    // clickable comes before the horizontal padding, so the whole 56 dp row, padding included,
    // responds to taps.
    Row(
        Modifier.fillMaxWidth().height(56.dp).clickable(onClick = onClick).padding(horizontal = 16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // A null icon skips the image, and with it the 12 dp gap before the text.
        if (icon != null) {
            Image(painterResource(icon), contentDescription = null, modifier = Modifier.padding(end = 12.dp).size(24.dp))
        }
        Text(title, style = TextStyle(color = Color.White.copy(alpha = 0.85f), fontSize = 16.sp))
    }
}
