package com.ixvilin.ui.result

/**
 * Actions for the result view model; CloseAdClick sends CloseAd.
 */
sealed class ResultAction {
    object Back : ResultAction()
    class RateAnswer(val accepted: Boolean) : ResultAction()
    class Init(
        val isCompleted: Boolean,
        val needRate: Boolean,
        val clearSize: Float,
        val title: String?,
        val subtitle: String?,
        val from: String,
    ) : ResultAction()
    object CloseAd : ResultAction()
}
