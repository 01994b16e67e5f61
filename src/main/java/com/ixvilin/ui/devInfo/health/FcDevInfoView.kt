/*
 * Shows seven label and value rows about the device in one rounded card, reading each row from
 * FcDevInfoViewModel.getInfoByIndex by index. Back, whether from the system or the app bar, is
 * sent as DevInfoAction.BackAction.
 */
package com.ixvilin.ui.devInfo.health

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.ixvilin.R
import com.ixvilin.widget.appBar
import theme.AppColors

/** Number of rows FcDevInfoViewModel.getInfoByIndex gives. */
private const val DEV_INFO_ROWS = 7

/** The device rows of [FcDevInfoViewModel]: model, brand, resolution, CPU, RAM, storage, battery. */
@Composable
fun FcDevInfoView(model: FcDevInfoViewModel = viewModel()) {
    BackHandler { model.dispatchAction(DevInfoAction.BackAction) }
    Column(Modifier.fillMaxSize().background(AppColors.background())) {
        appBar(
            stringResource(R.string.fc_dev_info),
            leadingAction = { model.dispatchAction(DevInfoAction.BackAction) },
            showDivider = false
        )
        // Modifier order matters here. The first 16dp padding is the outer margin, the background
        // with 12dp corners covers what lies inside it, and the second padding insets the rows
        // within the card.
        Column(
            Modifier
                .padding(16.dp)
                .fillMaxWidth()
                .background(AppColors.cardBackground, RoundedCornerShape(12.dp))
                .padding(horizontal = 16.dp, vertical = 8.dp)
        ) {
            // Indexes run 0 to 6, so getInfoByIndex must answer every index below DEV_INFO_ROWS.
            // With 48dp rows and 8dp vertical padding, the card is 7 × 48 + 16 = 352dp high.
            for (index in 0 until DEV_INFO_ROWS) {
                val row = model.getInfoByIndex(index)
                Row(Modifier.fillMaxWidth().height(48.dp), verticalAlignment = Alignment.CenterVertically) {
                    Text(row.key, style = TextStyle(color = AppColors.itemLabel(), fontSize = 15.sp))
                    // The spacer pushes the value to the right edge, and the value's 12dp start
                    // padding keeps it off a long label.
                    Spacer(Modifier.weight(1f))
                    Text(
                        row.value,
                        modifier = Modifier.padding(start = 12.dp),
                        style = TextStyle(color = AppColors.itemValue(), fontSize = 15.sp, fontWeight = FontWeight.Medium)
                    )
                }
            }
        }
    }
}
