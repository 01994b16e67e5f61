package navigation

/**
 * One tab of the tab page's bottom bar: its label and the icons for the selected and unselected
 * states.
 */
data class BottomNavItem(val title: String, val selectedIcon: Int, val unselectedIcon: Int)
