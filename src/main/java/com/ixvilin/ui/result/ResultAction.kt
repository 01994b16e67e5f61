package com.ixvilin.ui.result

/**
 * Actions for the result view model; ClearActionLambda sends Close.
 */
sealed class ResultAction {
    object Reload : ResultAction()
    class Toggle(val checked: Boolean) : ResultAction()
    class ResultRow(
        val selected: Boolean,
        val expanded: Boolean,
        val progress: Float,
        val title: String?,
        val subtitle: String?,
        val summary: String,
    ) : ResultAction()
    object Close : ResultAction()
}
