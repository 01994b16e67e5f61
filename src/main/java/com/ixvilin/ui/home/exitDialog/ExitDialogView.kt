/*
 * Builds the exit dialog. When it is first composed it settles on a tip from ExitDialogViewModel
 * or, failing that, a cached native ad. Both are remembered, so they stay fixed while the dialog
 * is shown. Cancel and outside dismissal call the caller's onDismiss. Exit and the tip button go
 * through the view model's dispatchAction.
 */
package com.ixvilin.ui.home.exitDialog

import adplacement.NativePlacement
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.lifecycle.viewmodel.compose.viewModel
import cef.bhl.ad.publish.AdManager
import com.ixvilin.R
import com.ixvilin.widget.titleButton
import nativead.NativeAdView
import theme.AppColors

/**
 * The dialog back on the tab page opens: the tip ExitDialogViewModel picks for this showing (when
 * the feature guide is on), the exit native ad when one is cached, and Exit / Cancel. The tip's
 * button opens its feature; Exit ends the app. [onDismiss] closes the dialog.
 */
@Composable
fun ExitDialog(onDismiss: () -> Unit, model: ExitDialogViewModel = viewModel()) {
    // One tip per showing; picking it moves it behind the others for the next showing.
    val tip = remember { if (model.featureGuide) model.getTipsItem() else null }
    // Fetched only when there is no tip, so a tip and an ad never show together; if both are null,
    // only the title and the buttons appear.
    val ad = remember { if (tip == null) AdManager.getNativeAd(NativePlacement.ExitNative.id) else null }
    // The platform dialog calls onDismissRequest on back or an outside tap, which closes it the
    // same way Cancel does.
    Dialog(onDismissRequest = onDismiss) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(AppColors.cardBackground(), RoundedCornerShape(16.dp))
                .padding(20.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The question is always shown, whatever content follows it.
            Text(
                text = stringResource(R.string.whether_you_want_to_exit_the_app),
                style = TextStyle(color = AppColors.textPrimary(), fontSize = 17.sp, fontWeight = FontWeight.Bold),
            )
            // The tip takes priority over the ad.
            if (tip != null) {
                Image(
                    painterResource(model.getIconId(tip.type)),
                    contentDescription = null,
                    modifier = Modifier.padding(top = 16.dp).size(56.dp),
                )
                Text(
                    text = model.getTitle(tip),
                    modifier = Modifier.padding(top = 10.dp),
                    style = TextStyle(color = AppColors.textPrimary(), fontSize = 15.sp),
                )
                Text(
                    text = tip.desc,
                    modifier = Modifier.padding(top = 4.dp),
                    style = TextStyle(color = AppColors.textMuted(), fontSize = 13.sp),
                )
                // The dialog is dismissed first, then TipClicked carries the tip's type to the
                // view model.
                titleButton(
                    modifier = Modifier.padding(top = 14.dp).fillMaxWidth(),
                    title = tip.button,
                    onClick = {
                        onDismiss()
                        model.dispatchAction(ExitDialogAction.TipClicked(tip.type))
                    },
                )
            } else if (ad != null) {
                // The ad's trailing callback is left empty, unlike the one in MoreView.
                NativeAdView(ad, R.layout.layout_exit_ad) {}
            }
            Row(
                modifier = Modifier.padding(top = 12.dp).fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceEvenly,
            ) {
                // Cancel only closes the dialog; no action is sent to the view model.
                TextButton(onClick = onDismiss) {
                    Text(stringResource(R.string.cancel), color = AppColors.textMuted())
                }
                // Exit does not call onDismiss; it only sends ExitDialogAction.Exit.
                TextButton(onClick = { model.dispatchAction(ExitDialogAction.Exit) }) {
                    Text(stringResource(R.string.exit), color = AppColors.textAccent())
                }
            }
        }
    }
}
