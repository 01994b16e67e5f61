/*
 * Shows the options page for picture compression. Everything shown is read from the view model's
 * previewState, and every change is sent back as an ImageCompressAction. The page never changes
 * state itself, so the level, the keep switch and the selection only move after the view model
 * updates previewState. Back on this page, from the system or the app bar, sends Reset.
 */
package com.ixvilin.ui.imageCompress

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.RadioButton
import androidx.compose.material.Switch
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixvilin.R
import com.ixvilin.util.FileSizeFormatter
import com.ixvilin.widget.appBar
import com.ixvilin.widget.titleButton
import compress.CompressLevel
import theme.AppColors

/**
 * The options before compressing the checked pictures: the level, each with the size the
 * pictures would come to, and whether to keep the originals.
 */
@Composable
fun compressionSettingsPage(viewModel: FcImageCompressViewModel) {
    // One snapshot for the whole page: the paths, their total size, the chosen level and the keep
    // flag.
    val preview = viewModel.previewState
    // System back and the app bar's back both send Reset, so leaving the options always goes
    // through the view model.
    BackHandler { viewModel.dispatchAction(ImageCompressAction.Reset) }
    Column(Modifier.fillMaxSize().background(AppColors.backgroundColor())) {
        appBar(stringResource(R.string.compression_settings), onBack = { viewModel.dispatchAction(ImageCompressAction.Reset) })
        // The header gets the count of checked paths and their total size formatted by
        // FileSizeFormatter.
        Text(
            stringResource(R.string.x_images_select, preview.paths.size, FileSizeFormatter.format(preview.totalSize)),
            modifier = Modifier.padding(16.dp),
            color = AppColors.primaryText(),
            fontSize = 14.sp,
        )
        Column(Modifier.weight(1f).padding(horizontal = 16.dp)) {
            // There is one row per CompressLevel, in declaration order. The row shows the saving
            // the view model works out for that level.
            CompressLevel.entries.forEach { level ->
                val (percent, size, unit) = viewModel.getCompressSizeTriple(level)
                // Tapping the row and tapping its radio button send the same SetLevel action.
                Row(
                    Modifier
                        .fillMaxWidth()
                        .padding(vertical = 4.dp)
                        .background(AppColors.cardBackground(), RoundedCornerShape(8.dp))
                        .clickable { viewModel.dispatchAction(ImageCompressAction.SetLevel(level)) }
                        .padding(horizontal = 8.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    RadioButton(
                        selected = preview.level == level,
                        onClick = { viewModel.dispatchAction(ImageCompressAction.SetLevel(level)) },
                    )
                    Text(stringResource(levelName(level)), color = AppColors.primaryText(), fontSize = 16.sp)
                    Spacer(Modifier.weight(1f))
                    // Percent, size and unit are joined as "-percent  size unit" with two spaces;
                    // e.g. ("40%", "3.1", "MB") reads "-40%  3.1 MB".
                    Text("-$percent  $size $unit", color = AppColors.textMuted(), fontSize = 14.sp)
                }
            }
            Row(
                Modifier.fillMaxWidth().padding(vertical = 12.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    stringResource(R.string.keep_original_image),
                    modifier = Modifier.weight(1f),
                    color = AppColors.primaryText(),
                    fontSize = 16.sp,
                )
                // The new checked value is ignored; ToggleKeep lets the view model flip
                // preview.keep.
                Switch(checked = preview.keep, onCheckedChange = { viewModel.dispatchAction(ImageCompressAction.ToggleKeep) })
            }
        }
        // The third argument is whether any path is checked.
        titleButton(
            Modifier.fillMaxWidth().padding(16.dp),
            stringResource(R.string.photo_compression),
            preview.paths.isNotEmpty(),
        ) { viewModel.dispatchAction(ImageCompressAction.StartCompress) }
    }
}

/**
 * This is a when expression over the enum, so a new CompressLevel will not compile until it is
 * given a string here.
 */
private fun levelName(level: CompressLevel): Int = when (level) {
    CompressLevel.Low -> R.string.low
    CompressLevel.Medium -> R.string.medium
    CompressLevel.High -> R.string.high
    CompressLevel.VeryHigh -> R.string.very_high
}
