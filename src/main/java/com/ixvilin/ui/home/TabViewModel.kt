/*
 * Backs TabView: it owns the three bottom-bar descriptors and the Compose flag for the exit
 * dialog. It stays registered with RootNavigator from init until onCleared. dispatchAction is the
 * only writer of the flag.
 */
package com.ixvilin.ui.home

import android.util.Log
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import cef.bhl.ad.publish.AdManager
import com.ixvilin.R
import com.ixvilin.main.FcBaseViewModel
import com.ixvilin.ui.root.RootNavigator
import util.getString
import routing.RouterCallback
import navigation.BottomNavItem

/**
 * Listens to root navigation so it can react to route changes while the home screen is alive.
 */
class TabViewModel : FcBaseViewModel<HomeAction>(), RouterCallback {

    /**
     * The observer registered here must be removed in onCleared, or the navigator keeps calling a
     * cleared model.
     */
    init {
        // Runs once each time a model is created, before the route observer is added.
        AdManager.enableAppBack()
        // 注册路由回调
        RootNavigator.addRouteObserver(this)
    }

    /**
     * super.onCleared runs first, then the observer is removed.
     */
    override fun onCleared() {
        super.onCleared()
        // Pairs with the registration in init.
        RootNavigator.removeRouteObserver(this)

    }

    // 底部导航数据源
    val bottomNavItems = listOf(
        BottomNavItem(getString(R.string.rb_text_clean), R.mipmap.ic_tab_clean_s, R.mipmap.ic_tab_clean_u),
        BottomNavItem(getString(R.string.rb_text_boost), R.mipmap.ic_tab_boost_s, R.mipmap.ic_tab_boost_u),
        BottomNavItem(getString(R.string.rb_text_alive), R.mipmap.ic_tab_alive_s, R.mipmap.ic_tab_alive_u)
    )



    /**
     * Route changes need no handling here.
     */
    override fun onRouterTo(routerName: String) {
    }

    /**
     * Only logs the route name; no state changes.
     */
    override fun onRouterBack(routerName: String) {
        Log.d("TAG", "onRouterBack() called with: routerName = $routerName")
    }

    
    /**
     * Compose state, so writing it recomposes whatever shows the exit dialog.
     */
    var showExitDialog by mutableStateOf(false)


    /**
     * Only ShowExitDialog exists; a new action must be added to this when.
     */
    override fun dispatchAction(action: HomeAction) {
        // Each action is handled in place; the dialog flag is set from the action's own value.
        when(action) {    
            is HomeAction.ShowExitDialog -> {
                // TabView reads this flag, so both opening and dismissing go through this line.
                showExitDialog = action.visible
            }
        }
    }
}
