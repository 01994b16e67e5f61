/*
 * Shows one app's permissions, loaded by the view model from a package name. initData(pkg) runs in
 * a LaunchedEffect keyed on pkg, so it runs once per package and again only if the route's package
 * changes. The page renders viewState.appInfo, which is null until loading ends; until then the
 * icon and name are empty, both counts read 0 and the settings button is disabled.
 * PermissionStateMapper.map turns each sensitive permission into a pair of title and description
 * resources. The button dispatches OpenAppSettingsAction to the view model.
 */
package com.ixvilin.ui.appPermission.single

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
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
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.ixvilin.R
import com.ixvilin.widget.AppIconImage
import com.ixvilin.widget.appBar
import com.ixvilin.widget.titleButton
import permission.PermissionStateMapper
import theme.AppColors

/**
 * The permissions of one app (route single_app_permission/{pkg}): its sensitive permissions with
 * what they allow, the count of the others, and a button to the app's system settings.
 */
@Composable
fun SingleAppPermissionPage(pkg: String, viewModel: SingleAppPermissionViewModel = viewModel()) {
    LaunchedEffect(pkg) { viewModel.initData(pkg) }
    val app = viewModel.viewState.appInfo
    Column(
        Modifier
            .fillMaxSize()
            .background(AppColors.background),
    ) {
        appBar(title = stringResource(R.string.Storage_App_Permission_Title), showDivider = false)
        AppIconImage(
            icon = app?.icon,
            label = null,
            modifier = Modifier
                .padding(top = 26.dp)
                .size(48.dp)
                .clip(RoundedCornerShape(4.dp))
                .align(Alignment.CenterHorizontally),
        )
        // While appInfo is null the name line shows nothing but keeps its padding, so the layout
        // does not jump when the app loads.
        Text(
            text = app?.name ?: "",
            modifier = Modifier
                .align(Alignment.CenterHorizontally)
                .padding(top = 10.dp, bottom = 26.dp),
            color = AppColors.textPrimary(),
            fontSize = 14.sp,
        )
        // weight(1f) gives both cards the height between the header and the button. The first
        // card's weight(1f, fill = false) lets it shrink to its content but never grow past what
        // the second card needs, so a long list scrolls inside the card.
        Column(Modifier.weight(1f).padding(horizontal = 16.dp)) {
            Column(
                Modifier
                    .fillMaxWidth()
                    .weight(1f, fill = false)
                    .background(AppColors.cardBackground(), RoundedCornerShape(15.dp))
                    .padding(16.dp),
            ) {
                // The count is the size of the same permissions list shown below, or 0 when
                // nothing is loaded.
                CountRow(stringResource(R.string.Mission_Title_Access_Permission), app?.permissions?.size ?: 0, AppColors.accent())
                // This LazyColumn can sit in a Column because that Column does not scroll, so the
                // list gets a bounded height from the weighted card.
                LazyColumn {
                    // orEmpty() turns a null appInfo or null permissions into an empty list, so no
                    // rows are drawn. map returns a pair of string resource ids, and
                    // stringResource reads both below.
                    items(app?.permissions.orEmpty()) { permission ->
                        val (title, desc) = PermissionStateMapper.map(permission)
                        Column(Modifier.padding(start = 32.dp, top = 12.dp)) {
                            // A 1 dp divider at 8 percent white opens each entry. It is indented
                            // 32 dp to line up with the title text in CountRow: 24 dp icon plus 8
                            // dp padding.
                            Box(
                                Modifier
                                    .fillMaxWidth()
                                    .height(1.dp)
                                    .background(Color.White.copy(alpha = 0.08f)),
                            )
                            Text(
                                text = stringResource(title),
                                modifier = Modifier.padding(top = 12.dp),
                                color = AppColors.textPrimary(),
                                fontSize = 14.sp,
                            )
                            Text(
                                text = stringResource(desc),
                                modifier = Modifier.padding(top = 8.dp),
                                color = AppColors.textMuted(),
                                fontSize = 13.sp,
                            )
                        }
                    }
                }
            }
            Column(
                Modifier
                    .padding(top = 16.dp)
                    .fillMaxWidth()
                    .background(AppColors.cardBackground(), RoundedCornerShape(15.dp))
                    .padding(16.dp),
            ) {
                // Other permissions are shown only as a count, with a white icon to set this card
                // apart from the accent-tinted sensitive card.
                CountRow(stringResource(R.string.Mission_Title_Other_Permission), app?.otherPermissions?.size ?: 0, Color.White)
            }
        }
        // Enabled only once appInfo is loaded, so the settings action cannot be sent before the
        // view model knows the app.
        titleButton(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            title = stringResource(R.string.Mission_Btn_Permission),
            enabled = app != null,
        ) {
            viewModel.dispatchAction(PermissionAction.OpenAppSettingsAction)
        }
    }
}

/**
 * A header row: a 24 dp info icon in iconTint, the bold title filling the free width, and the
 * count in the accent colour at the end.
 */
@Composable
private fun CountRow(title: String, count: Int, iconTint: Color) {
    Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        Image(
            imageVector = Icons.Outlined.Info,
            contentDescription = null,
            modifier = Modifier.size(24.dp),
            colorFilter = ColorFilter.tint(iconTint),
        )
        Text(
            text = title,
            modifier = Modifier
                .padding(start = 8.dp)
                .weight(1f),
            color = Color.White.copy(alpha = 0.9f),
            fontSize = 14.sp,
            fontWeight = FontWeight.Bold,
        )
        Text(text = count.toString(), color = AppColors.accent(), fontSize = 14.sp)
    }
}
