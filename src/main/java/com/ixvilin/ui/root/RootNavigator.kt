/*
 * Wraps a single bound NavHostController for the whole app. Each navigation builds a route, may
 * pop existing entries, navigates, and records a page-switch event using the previous page. A call
 * made before a controller is bound is stored as one pending action, and only the latest is kept;
 * bindNavController runs it. The object also tracks the selected tab, the last page, a back-press
 * debounce and an isNavigating flag. That flag is set by navigation and back calls and cleared
 * only by currentRoute. Route observers live in a Router and are notified through reportRoute,
 * which onBackPressed calls with the last page.
 */
package com.ixvilin.ui.root

import analytics.EventRecord
import analytics.EventTracker
import interstitial.InterstitialHelper
import routing.Router
import routing.RouterCallback
import android.annotation.SuppressLint
import android.net.Uri
import androidx.navigation.NavHostController
import cef.bhl.ad.publish.AdManager
import com.ixvilin.main.MainActivity

object RootNavigator {

    private val router = Router()

    @SuppressLint("StaticFieldLeak")
    private var navController: NavHostController? = null
    private var pendingNavigation: (() -> Unit)? = null

    var currentTabIndex = 0
        private set
    /**
     * Route of the last recorded page, sent as from_page in the next page-switch event.
     */
    var lastPage = ""
        private set
    // Time of the last handled back press; presses within one second are ignored
    var lastBackPressTime = 0L
        private set
    /**
     * Set to true by doNavigate, onBackPressed and goBack; only currentRoute sets it back to
     * false.
     */
    var isNavigating = false
        private set
    fun selectTab(index: Int) {
        // The event is sent only when the tab changes; selecting the same tab just keeps the
        // index.
        if (index != currentTabIndex) {
            EventTracker.track(
                EventRecord.PageSwitch,
                "page" to pageForTab(index),
                "from_page" to lastPage
            )
            lastPage = pageForTab(index)
        }
        currentTabIndex = index
    }

    /**
     * Indices outside 0 to 2 map to an empty string.
     */
    fun pageForTab(tabIndex: Int) = when (tabIndex) {
        0 -> PageRoute.Home.route
        1 -> PageRoute.More.route
        2 -> PageRoute.Me.route
        else -> ""
    }

    fun navigateTo(
        page: PageRoute,
        isSingleTop: Boolean = true,
        subRoute: String? = null,
        popUpToCurrent: Boolean = false,
    ) {
        // Without a controller the call is stored and replaces any earlier pending call. The
        // stored lambda clears itself after running once.
        val controller = navController
        if (controller == null) {
            // Deferred until a controller is bound
            pendingNavigation = {
                doNavigate(page, isSingleTop, subRoute, popUpToCurrent)
                pendingNavigation = null
            }
            return
        }
        doNavigate(page, isSingleTop, subRoute, popUpToCurrent)
    }

    // The forms below are navigateTo under the argument names callers use. A route argument is
    // URI-encoded, so JSON or a value holding "/" still matches a "/{name}" route. popToHome and
    // clearBackStack pop back to the tab page (or only the current page when the tab page is not
    // on the back stack); the other pop flags (clearStack, popCurrent, replace, clearTop,
    // popBackStack, withTransaction) pop only the current page, as popUpToCurrent does.

    /** [source] or [reportName] is the route argument; [clearStack] drops the current page. */
    fun navigate(
        route: PageRoute,
        singleTop: Boolean = true,
        source: String? = null,
        reportName: String? = null,
        clearStack: Boolean = false,
    ) = navigateTo(route, singleTop, encodeArg(source ?: reportName), clearStack)

    fun navigate(pageRoute: PageRoute, param: String, singleTop: Boolean = true) =
        navigateTo(pageRoute, singleTop, encodeArg(param))

    fun navigateTo(page: PageRoute, arguments: String, popCurrent: Boolean = false) =
        navigateTo(page, true, encodeArg(arguments), popCurrent)

    /**
     * popToTab runs at call time, even if navigation is then deferred. With no controller it
     * returns false, so clearBackStack falls back to popping only the current page.
     */
    fun doNavigate(
        route: PageRoute,
        params: String? = null,
        arg: String? = null,
        clearBackStack: Boolean = false,
        popCurrent: Boolean = false,
    ) = navigateTo(route, true, encodeArg(params ?: arg), popCurrent || (clearBackStack && !popToTab()))

    fun navigateFromPending(
        route: PageRoute,
        singleTop: Boolean = true,
        extra: String? = null,
        arg: String? = null,
        params: String? = null,
        argument: String? = null,
        arguments: String? = null,
        data: String? = null,
        from: String? = null,
        replace: Boolean = false,
        clearTop: Boolean = false,
        popCurrent: Boolean = false,
        popBackStack: Boolean = false,
        withTransaction: Boolean = false,
        popToHome: Boolean = false,
        clearBackStack: Boolean = false,
    ) = navigateTo(
        route,
        singleTop,
        encodeArg(extra ?: arg ?: params ?: argument ?: arguments ?: data ?: from),
        replace || clearTop || popCurrent || popBackStack || withTransaction ||
            ((popToHome || clearBackStack) && !popToTab())
    )

    /**
     * Null stays null. Otherwise "/" and other reserved characters are percent-encoded, for
     * example "a/b" becomes "a%2Fb".
     */
    private fun encodeArg(value: String?): String? = value?.let { Uri.encode(it) }

    /** Pops every entry above the tab page; false when nothing was popped. */
    private fun popToTab(): Boolean =
        navController?.popBackStack(PageRoute.Tab.route, false) ?: false

    private fun doNavigate(page: PageRoute, isSingleTop: Boolean, subRoute: String?, popUpToCurrent: Boolean) {
        isNavigating = true
        // With an argument the route becomes "page/argument", for example "detail/abc"; without
        // one it is the bare page route.
        val route = subRoute?.let { "${page.route}/$it" } ?: page.route

        if (isSingleTop) {
            // Matches on the part before "/" and takes the lowest matching entry in the stack. For
            // example, navigating to "detail/x" while "detail/{id}" is on the stack pops that
            // entry and everything above it, then pushes a new one.
            val dst = navController?.currentBackStack?.value?.find {
                it.destination.route?.substringBefore("/") == route.substringBefore("/")
            }
            if (dst != null) {
                navController?.popBackStack(dst.destination.id, true)
            }
        }

        if (popUpToCurrent) {
            val dst = navController?.currentBackStack?.value?.lastOrNull()
            // The tab host is never popped here, so the tabs stay at the base of the stack.
            if (dst != null && dst.destination.route != PageRoute.Tab.route) {
                navController?.popBackStack(dst.destination.id, true)
            }
        }

        navController?.navigate(route) {
            launchSingleTop = isSingleTop
            restoreState = true
        }
        // The event records the page route without its argument.
        EventTracker.track(
            EventRecord.PageSwitch,
            "page" to page.route,
            "from_page" to lastPage
        )
        lastPage = page.route
    }

    fun onBackPressed() {
        isNavigating = true
        val now = System.currentTimeMillis()
        // Only presses handled more than 1000 ms after the last handled one go through. For
        // example, presses at 0, 800 and 1500 ms run the first and third; the 800 ms press does
        // not reset the timer.
        if (now - lastBackPressTime > 1000) {
            reportRoute(lastPage)
            lastBackPressTime = System.currentTimeMillis()
            goBack()
        }
    }

    fun bindNavController(controller: androidx.navigation.NavHostController) {
        // The controller is stored before the pending call runs, so the deferred doNavigate can
        // use it.
        navController = controller
        pendingNavigation?.invoke()
        AdManager.bindNavigation(controller)
    }

    fun clearNavController() {
        // Only drops the controller; any pending navigation stays and runs on the next bind.
        navController = null
    }

    fun unbindNavController() {
        navController = null
    }

    fun goBack() {
        isNavigating = true
        // Hides the interstitial before going up one level in the navigation.
        MainActivity.instance?.let { InterstitialHelper.hide(it) }
        navController?.navigateUp()
    }

    fun currentRoute(): String {
        isNavigating = false
        // Returns "root" when no controller is bound or the stack is empty. Argument parts are
        // stripped, so "detail/{id}" becomes "detail".
        val raw = navController?.currentBackStack?.value?.lastOrNull()?.destination?.route ?: return "root"
        val cleaned = raw.substringBefore("/")
        // The tab host stands for the page of the selected tab
        return if (cleaned == PageRoute.Tab.route) pageForTab(currentTabIndex) else cleaned
    }

    fun addRouteObserver(observer: RouterCallback) {
        router.addObserver(observer)
    }

    fun removeRouteObserver(observer: RouterCallback) {
        router.removeObserver(observer)
    }

    fun reportRoute(route: String) {
        router.report(route)
    }

    fun navController(): androidx.navigation.NavHostController? {
        return navController
    }
}
