/*
 * Renders the settings screen over a drawn background, with an app bar and three rows: a file-size
 * filter, a keep-alive switch and a language picker. Each row reads its displayed value from
 * FcSettingViewModel state. User choices are reported only by sending FcSettingEvent instances
 * through dispatchAction, so the page itself holds nothing but the open/closed flags of its two
 * menus. Both the system back gesture and the app bar's back button navigate to PageRoute.Tab in
 * the same way. SettingRow supplies the shared row layout for the last two rows.
 */
package com.ixvilin.ui.setting

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Box
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.Switch
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.imageResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import app.junk.FileSize
import com.ixvilin.R
import com.ixvilin.ui.root.PageRoute
import com.ixvilin.ui.root.RootNavigator
import theme.AppColors
import com.ixvilin.widget.FileSizeMenu
import com.ixvilin.widget.appBar
import home.AppLanguage

@Composable
fun FcSettingPage(model: FcSettingViewModel = viewModel()) {
    val context = LocalContext.current
    Column(
        Modifier
            .fillMaxSize()
            .background(AppColors.background())
            .drawBehind {
                // Draws the setting background bitmap behind the column content, at its top-left
                // corner and at its own size.
                drawImage(
                    ImageBitmap.imageResource(
                        context.resources,
                        R.drawable.background_setting
                    )
                )
            },
        Arrangement.Top,
        Alignment.Start
    ) {
        // Intercepts system back so it does the same navigation as the app bar's back arrow.
        BackHandler {
            RootNavigator.navigateTo(PageRoute.Tab, true)
        }
        appBar(
            title = stringResource(R.string.setting),
            backAble = true,
            onBack = {
                RootNavigator.navigateTo(PageRoute.Tab, true)
            },
            showDivider = false
        )

        Column(
            Modifier.fillMaxSize(),
            Arrangement.Top,
            Alignment.Start
        ) {
            // Local to this composition; it only decides whether FileSizeMenu is shown and is not
            // kept in the view model.
            val showMenu = remember { mutableStateOf(false) }
            Row(
                modifier = Modifier
                    .padding(vertical = 12.dp)
                    .fillMaxWidth()
                    .height(56.dp)
                    .clickable { showMenu.value = true }
                    .padding(horizontal = 16.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                Text(
                    modifier = Modifier
                        .align(Alignment.CenterVertically)
                        .weight(1f),
                    text = stringResource(R.string.filter_by) + " " + stringResource(R.string.file_size),
                    style = TextStyle(
                        color = Color(1f, 1f, 1f, 0.85f),
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Bold
                    )
                )

                // Shows the current filter by rewriting the enum constant's name, replacing each
                // "X" with ">= "; a constant named X10 would read ">= 10".
                Text(
                    modifier = Modifier
                        .align(Alignment.CenterVertically)
                        .clickable { showMenu.value = true },
                    text = model.currentFilterFileSize.value.name.replace("X",">= "),
                    style = TextStyle(
                        color = AppColors.text(),
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Bold
                    )
                )

                if (showMenu.value) {
                    // The items and the selected index both come from FileSize.values() in
                    // declaration order, so the index the menu reports maps straight back to the
                    // same constant.
                    FileSizeMenu(
                        items = FileSize.values().map { it.name.replace("X",">=") }.toList(),
                        indexSelected = FileSize.values().indexOf(model.currentFilterFileSize.value)
                    ) {
                        // Closes the menu before dispatching, so it is hidden whichever value was
                        // picked.
                        showMenu.value = false
                        model.dispatchAction(
                            FcSettingEvent.FileSizeChanged(
                                FileSize.values()[it]
                            )
                        )
                    }
                }
            }


            val showLanguageMenu = remember { mutableStateOf(false) }
            // Tapping the row and flipping the switch both send ToggleKeepAlive; the switch
            // ignores the checked value it is given, and its position comes only from
            // viewState.keepAlive.
            SettingRow(stringResource(R.string.notification_toggle), { model.dispatchAction(FcSettingEvent.ToggleKeepAlive) }) {
                Switch(checked = model.viewState.keepAlive, onCheckedChange = { model.dispatchAction(FcSettingEvent.ToggleKeepAlive) })
            }
            SettingRow(stringResource(R.string.language), { showLanguageMenu.value = true }) {
                Text(model.currentLanguage.value, style = TextStyle(color = AppColors.text(), fontSize = 16.sp, fontWeight = FontWeight.Bold))
                // Stays in composition and is shown or hidden by the expanded flag; dismissing it
                // by tapping outside closes it without dispatching anything.
                DropdownMenu(expanded = showLanguageMenu.value, onDismissRequest = { showLanguageMenu.value = false }) {
                    AppLanguage.languages().forEach { language ->
                        DropdownMenuItem(onClick = {
                            showLanguageMenu.value = false
                            model.dispatchAction(FcSettingEvent.LanguageChanged().apply { label = language })
                        }) { Text(language) }
                    }
                }
            }
        }
    }
}

/**
 * Full-width clickable row of fixed height, with a bold title taking the remaining width and the
 * trailing content at the end.
 */
@Composable
private fun SettingRow(title: String, onClick: () -> Unit, trailing: @Composable () -> Unit) {
    Row(
        modifier = Modifier.fillMaxWidth().height(56.dp).clickable(onClick = onClick).padding(horizontal = 16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            modifier = Modifier.weight(1f),
            text = title,
            style = TextStyle(color = Color(1f, 1f, 1f, 0.85f), fontSize = 16.sp, fontWeight = FontWeight.Bold)
        )
        // Wraps the trailing content in its own layout parent, which a DropdownMenu inside it
        // positions itself against.
        Box { trailing() }
    }
}
