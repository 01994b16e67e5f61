/*
 * Shows the running app's package name and version and lets the user turn debug mode off. The
 * version line is built from PackageManager's info for this app's own package: versionName
 * followed by the long version code in brackets. The button stores debug mode as off through
 * AppContext and then leaves with RootNavigator.goBack(). The page keeps no state of its own.
 */
package com.ixvilin.ui.debug

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.pm.PackageInfoCompat
import app.AppContext
import com.ixvilin.R
import com.ixvilin.ui.root.RootNavigator
import com.ixvilin.widget.appBar
import com.ixvilin.widget.titleButton
import theme.AppColors

/**
 * The debug page (debug), reached from Me while debug mode is on: the app's package and version,
 * and turning debug mode off again.
 */
@Composable
fun DebugPage() {
    val context = LocalContext.current
    // Queried with flags 0 on every composition. The app's own package is always installed, so
    // NameNotFoundException is not expected here.
    val info = context.packageManager.getPackageInfo(context.packageName, 0)
    Column(Modifier.fillMaxSize().background(AppColors.background())) {
        appBar(title = stringResource(R.string.debug), showAction = false)
        Column(Modifier.fillMaxWidth().padding(16.dp)) {
            InfoLine(context.packageName)
            // PackageInfoCompat.getLongVersionCode works on every API level; for example,
            // versionName 1.2 and code 12 read "1.2 (12)".
            InfoLine("${info.versionName} (${PackageInfoCompat.getLongVersionCode(info)})")
            titleButton(
                modifier = Modifier.padding(top = 24.dp).fillMaxWidth(),
                title = stringResource(R.string.debug_off),
                onClick = {
                    AppContext.setDebugMode(context, false)
                    RootNavigator.goBack()
                },
            )
        }
    }
}

@Composable
private fun InfoLine(text: String) {
    Text(text, modifier = Modifier.padding(vertical = 8.dp), style = TextStyle(color = AppColors.textPrimary(), fontSize = 15.sp))
}
