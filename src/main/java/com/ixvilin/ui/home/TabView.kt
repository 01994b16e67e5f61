/*
 * Shows the selected tab's page above a 64 dp bottom bar and shows the exit dialog. The selected
 * index is kept both in local Compose state and in RootNavigator, and a tap writes both. Back is
 * routed through TabViewModel.dispatchAction, which sets the dialog flag. The dialog's dismiss
 * sends the same action with false.
 */
package com.ixvilin.ui.home

import androidx.activity.compose.BackHandler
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
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.ixvilin.ui.home.exitDialog.ExitDialog
import com.ixvilin.ui.home.main.HomeView
import com.ixvilin.ui.home.me.MeView
import com.ixvilin.ui.home.more.MoreView
import com.ixvilin.ui.root.RootNavigator
import com.ixvilin.widget.noRippleClickable
import theme.AppColors

/**
 * The tab page: the page of the selected tab above a bottom bar with the three tabs of
 * [TabViewModel.bottomNavItems]. Tab 0 is Home, 1 More and 2 Me, as RootNavigator.pageForTab maps
 * them. Back on the tab page opens the exit dialog.
 */
@Composable
fun TabView(model: TabViewModel = viewModel()) {
    // The index is seeded from RootNavigator, so coming back to the tab page reopens the tab that
    // was last chosen.
    var selected by remember { mutableIntStateOf(RootNavigator.currentTabIndex) }
    // Always enabled, so back on this page never leaves it directly; it only raises the dialog
    // flag.
    BackHandler { model.dispatchAction(HomeAction.ShowExitDialog(true)) }
    // showExitDialog is Compose state, so the dialog appears and disappears on recomposition.
    if (model.showExitDialog) {
        ExitDialog(onDismiss = { model.dispatchAction(HomeAction.ShowExitDialog(false)) })
    }
    Column(Modifier.fillMaxSize().background(AppColors.background())) {
        // weight(1f) gives the page all the height left over by the bar.
        Box(Modifier.fillMaxWidth().weight(1f)) {
            // An index other than 0, 1 or 2 leaves the area empty.
            when (selected) {
                0 -> HomeView()
                1 -> MoreView()
                2 -> MeView()
            }
        }
        Row(Modifier.fillMaxWidth().height(64.dp).background(AppColors.background())) {
            // Each item gets weight(1f), so three items split the bar into equal thirds.
            model.bottomNavItems.forEachIndexed { index, item ->
                val isSelected = index == selected
                Column(
                    Modifier.weight(1f).fillMaxSize().noRippleClickable {
                        // RootNavigator is updated before the local state, so its currentTabIndex
                        // already matches when the page recomposes.
                        RootNavigator.selectTab(index)
                        selected = index
                    },
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Image(
                        painterResource(if (isSelected) item.selectedIcon else item.unselectedIcon),
                        contentDescription = null,
                        modifier = Modifier.padding(top = 8.dp).size(28.dp)
                    )
                    // Unselected titles are white at 45% alpha.
                    Text(
                        text = item.title,
                        style = TextStyle(
                            color = if (isSelected) Color.White else Color.White.copy(alpha = 0.45f),
                            fontSize = 12.sp
                        )
                    )
                }
            }
        }
    }
}
