/*
 * Shows the app logo and name centred on the background for one second, then opens the tab page in
 * place of the splash. The wait runs in a LaunchedEffect keyed on Unit, so recomposition does not
 * restart it. If the splash leaves the composition before the second is up, the effect is
 * cancelled and no navigation happens.
 */
package com.ixvilin.ui.splash

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixvilin.R
import com.ixvilin.ui.root.PageRoute
import com.ixvilin.ui.root.RootNavigator
import kotlinx.coroutines.delay
import theme.AppColors

/** The splash (splash): the logo for a moment, then the tab page in its place. */
@Composable
fun SplashPage() {
    LaunchedEffect(Unit) {
        // One second, in milliseconds.
        delay(1000)
        // popCurrent = true takes the splash off the stack, so pressing back on the tab page does
        // not return here.
        RootNavigator.navigateFromPending(PageRoute.Tab, popCurrent = true)
    }
    Column(
        Modifier.fillMaxSize().background(AppColors.background()),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center,
    ) {
        // The logo is decorative, so it has no content description. It is 120 dp square.
        Image(painterResource(R.drawable.splash_logo), contentDescription = null, modifier = Modifier.size(120.dp))
        Text(
            stringResource(R.string.app_name),
            modifier = Modifier.padding(top = 16.dp),
            style = TextStyle(color = AppColors.textPrimary(), fontSize = 22.sp),
        )
    }
}
