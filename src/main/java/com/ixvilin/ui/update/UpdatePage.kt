/*
 * Shows the progress of an update download held by FcUpdateViewModel and offers the next action.
 * Each composition reads model.download and uses its status to pick a status line, whether a
 * progress bar appears, and which button is shown. Button presses go back to the model as
 * UpdateAction values through dispatchAction. A negative progress means the total is unknown: the
 * text clamps it to 0 percent and the bar turns indeterminate.
 */
package com.ixvilin.ui.update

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
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.ixvilin.R
import com.ixvilin.widget.appBar
import com.ixvilin.widget.titleButton
import theme.AppColors

/**
 * The update page (update_page): the download of the new version with its progress, Retry when it
 * failed and Install once it is done.
 */
@Composable
fun UpdatePage(model: FcUpdateViewModel = viewModel()) {
    val download = model.download
    Column(Modifier.fillMaxSize().background(AppColors.background())) {
        appBar(title = stringResource(R.string.update_title), showAction = false)
        Column(
            Modifier.fillMaxWidth().padding(horizontal = 32.dp, vertical = 40.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            // A null contentDescription marks the logo as decorative, so accessibility services do
            // not announce it.
            Image(painterResource(R.drawable.app_logo), contentDescription = null, modifier = Modifier.size(80.dp))
            // Idle and Downloading both fall into the else branch, so an idle page also shows the
            // downloading text with a percent. The fraction is scaled to a whole percent: progress
            // 0.5 gives 50, and -1 is first clamped to 0 and gives 0.
            val text = when (download.status) {
                DownloadStatus.Done -> stringResource(R.string.update_done)
                DownloadStatus.Failed -> stringResource(R.string.update_failed)
                else -> stringResource(R.string.update_downloading, (download.progress.coerceAtLeast(0f) * 100).toInt())
            }
            Text(
                text,
                style = TextStyle(color = AppColors.textPrimary(), fontSize = 16.sp, textAlign = TextAlign.Center),
            )
            // The bar is drawn only while Downloading, so Idle, Failed and Done show text and a
            // button with no bar.
            if (download.status == DownloadStatus.Downloading) {
                // A negative progress selects the indeterminate indicator. Any other value is
                // passed through as a fraction, which the determinate indicator expects in the
                // range 0 to 1.
                if (download.progress < 0f) {
                    LinearProgressIndicator(Modifier.fillMaxWidth(), color = AppColors.textAccent())
                } else {
                    LinearProgressIndicator(download.progress, Modifier.fillMaxWidth(), color = AppColors.textAccent())
                }
            }
            // Idle gets Retry just as Failed does, so the user always has a way to start the
            // download. Downloading shows no button, so a running download cannot be started a
            // second time from this page.
            when (download.status) {
                DownloadStatus.Failed, DownloadStatus.Idle -> titleButton(
                    modifier = Modifier.fillMaxWidth(),
                    title = stringResource(R.string.update_retry),
                    onClick = { model.dispatchAction(UpdateAction.Retry) },
                )
                DownloadStatus.Done -> titleButton(
                    modifier = Modifier.fillMaxWidth(),
                    title = stringResource(R.string.update_install),
                    onClick = { model.dispatchAction(UpdateAction.Install) },
                )
                DownloadStatus.Downloading -> {}
            }
        }
    }
}
