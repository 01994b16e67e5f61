package routing

/**
 * Observer of root navigation, registered through RootNavigator.addRouteObserver.
 */
interface RouterCallback {

    /** Navigation went to [routerName]. */
    fun onRouterTo(routerName: String)

    /** A back press left [routerName]. */
    fun onRouterBack(routerName: String)
}
