/*
 * Composable screen that shows one app's permission details, reading everything from the view
 * model's viewState.appInfo and sending user intents back as AppPermissionAction values through
 * dispatchAction. A header shows the app icon and name, a card lists each permission with its
 * title and description, a second card shows only the count of other permissions, and a primary
 * button sits at the bottom. The screen does no navigation itself: system back, the app bar arrow
 * and the button only dispatch Dismiss or OpenSettings, and the view model decides what follows.
 */
package com.ixvilin.ui.appPermission

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Info
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixvilin.R
import com.ixvilin.widget.AppIconImage
import com.ixvilin.widget.newAppBar
import com.ixvilin.widget.titleButton
import theme.AppColors
import permission.PermissionStateMapper

@Composable
fun AppPermissionDetailView(viewModel: AppPermissionViewModel) {
    // Intercepts the system back gesture so that it dispatches the same Dismiss action as the app
    // bar's back arrow, keeping both exits on one path through the view model.
    BackHandler { viewModel.dispatchAction(AppPermissionAction.Dismiss) }
    Column(modifier = Modifier.fillMaxSize(), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        newAppBar(title = stringResource(R.string.Storage_App_Permission_Title), navigationIcon = true, onBack = { viewModel.dispatchAction(AppPermissionAction.Dismiss) }, showDivider = false)
        AppIconImage(icon = viewModel.viewState.appInfo?.icon, null, modifier = Modifier
            .padding(top = 26.dp)
            .size(48.dp)
            .clip(RoundedCornerShape(4.dp))
            .align(Alignment.CenterHorizontally))
        // When appInfo is still null the name falls back to an empty string, so the header renders
        // without text rather than failing.
        Text(text = viewModel.viewState.appInfo?.name ?: "", modifier = Modifier
            .align(Alignment.CenterHorizontally)
            .padding(top = 10.dp, bottom = 26.dp), color = Color(0xD9FFFFFF), fontSize = 14.sp)
        // weight(1f) gives this column all the height left between the header and the bottom
        // button, which keeps the button pinned to the bottom of the screen.
        Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            // weight with fill = false caps the card at the space left over but lets it shrink to
            // its content, so a short list yields a short card while a long list scrolls inside
            // the LazyColumn and still leaves room for the other-permissions row below.
            Column(modifier = Modifier
                .fillMaxWidth()
                .weight(1f, fill = false)
                .background(color = AppColors.cardBackground(), shape = RoundedCornerShape(15.dp))
                .padding(16.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                Row(modifier = Modifier
                    .padding(bottom = 18.dp)
                    .fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                    Image(imageVector = Icons.Outlined.Info, contentDescription = null, modifier = Modifier.size(24.dp), colorFilter = ColorFilter.tint(AppColors.accent()))
                    Text(text = stringResource(R.string.Mission_Title_Access_Permission), color = Color.White.copy(alpha = 0.9f), fontSize = 14.sp, modifier = Modifier
                        .align(Alignment.CenterVertically)
                        .padding(start = 8.dp)
                        .weight(1f), fontWeight = FontWeight.Bold)
                    // Shows the list size, or 0 when appInfo or its permissions are null; for
                    // example, three entries display "3".
                    Text(text = (viewModel.viewState.appInfo?.permissions?.size ?: 0).toString(), color = AppColors.accent(), fontSize = 14.sp, modifier = Modifier.align(Alignment.CenterVertically))
                }
                // The empty-list fallback makes the LazyColumn render no rows while the card
                // header and its 0 count still appear.
                val permissions = viewModel.viewState.appInfo?.permissions ?: emptyList()
                LazyColumn {
                    items(permissions) { spec ->
                        Column(modifier = Modifier.padding(start = 32.dp, bottom = 15.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                            // The result is read as a pair of string resource ids, first for the
                            // entry's title and second for its description, since both are passed
                            // to stringResource.
                            val stateDesc = PermissionStateMapper.map(spec)
                            // A thin divider is drawn above every entry, including the first, so
                            // the first row is also separated from the card header.
                            Box(modifier = Modifier
                                .padding(bottom = 12.dp)
                                .height(1.dp)
                                .fillMaxWidth()
                                .background(Color.White.copy(alpha = 0.08f)))
                            Text(text = stringResource(stateDesc.first), color = Color.White.copy(alpha = 0.85f), fontSize = 14.sp)
                            Text(text = stringResource(stateDesc.second), color = Color.White.copy(alpha = 0.45f), fontSize = 13.sp, modifier = Modifier.padding(top = 8.dp))
                        }
                    }
                }
            }
            // Unlike the card above, this row lists no entries and shows only a count.
            Row(modifier = Modifier
                .padding(top = 16.dp)
                .fillMaxWidth()
                .background(color = AppColors.cardBackground(), shape = RoundedCornerShape(15.dp))
                .padding(16.dp), verticalAlignment = Alignment.Top) {
                Image(imageVector = Icons.Outlined.Info, contentDescription = null, modifier = Modifier.size(24.dp), colorFilter = ColorFilter.tint(Color.White.copy(alpha = 0.9f)))
                Text(text = stringResource(R.string.Mission_Title_Other_Permission), color = Color.White.copy(alpha = 0.9f), fontSize = 14.sp, modifier = Modifier
                    .align(Alignment.CenterVertically)
                    .padding(start = 8.dp)
                    .weight(1f), fontWeight = FontWeight.Bold)
                // Counts otherPermissions the same way, with 0 when appInfo or the list is null.
                Text(text = (viewModel.viewState.appInfo?.otherPermissions?.size ?: 0).toString(), color = AppColors.accent(), fontSize = 14.sp, modifier = Modifier.align(Alignment.CenterVertically))
            }
        }
        // The button only dispatches OpenSettings; what settings screen opens is up to the view
        // model.
        titleButton(
            modifier = Modifier.fillMaxWidth().padding(16.dp),
            title = stringResource(R.string.Mission_Btn_Permission),
            primary = true,
            onAction = { viewModel.dispatchAction(AppPermissionAction.OpenSettings) })
    }
}
