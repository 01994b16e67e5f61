/*
 * Draws the scan screen from AntiVirusViewModel's state: a title bar, the shield image, a fixed
 * message, a progress bar and the name of the app being scanned. The model comes from viewModel(),
 * so it is kept across recompositions, and redrawing does not restart the scan it started. Because
 * progress and current are Compose state, the bar and the name update as each app finishes.
 */
package com.ixvilin.ui.antiVirus

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.LinearProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.ixvilin.R
import com.ixvilin.widget.appBar
import theme.AppColors

/** The anti-virus page while it scans: the shield, the app being scanned and the progress. */
@Composable
fun AntiVirusPage(model: AntiVirusViewModel = viewModel()) {
    Column(Modifier.fillMaxSize().background(AppColors.background())) {
        // No action button in the title bar during the scan.
        appBar(title = stringResource(R.string.antivirus), showAction = false)
        Column(
            Modifier.fillMaxWidth().padding(horizontal = 32.dp, vertical = 40.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            Image(painterResource(R.drawable.img_shield), contentDescription = null, modifier = Modifier.size(160.dp))
            Text(
                stringResource(R.string.check_virus_info),
                style = TextStyle(color = AppColors.textPrimary(), fontSize = 16.sp),
            )
            // Goes from 0 to 1 as apps finish; with three apps it reads 1/3, 2/3, then 1.
            LinearProgressIndicator(model.progress, Modifier.fillMaxWidth(), color = AppColors.textAccent())
            // Empty until the first app starts.
            Text(model.current, style = TextStyle(color = AppColors.textMuted(), fontSize = 13.sp))
        }
    }
}
