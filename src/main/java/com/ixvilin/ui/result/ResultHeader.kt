/*
 * Picks the header at the top of the result page from the result category and the model's current
 * view state. Wifi security chooses between its two headers by the stored wifi name, and antivirus
 * chooses by hasRisk. Every other category uses the clean header, with a flag set from the origin
 * tag. The choice is made again from model.viewState.value on every composition.
 */
package com.ixvilin.ui.result

import feature.ResultCategory
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

class ResultHeader(
    private val category: ResultCategory,
    private val model: FcClearResultViewModel,
    private val from: String
) {
    @Composable
    fun LazyItemScope.renderCategory() {
        // Because the when has an else branch, any category other than the two named here gets the
        // clean header.
        when (category) {
            ResultCategory.WifiSecurity -> {
                // An empty wifi name selects the no-risk header; any other name selects the result
                // header.
                if (model.viewState.value.wifiName.isEmpty()) {
                    // Both wifi headers receive the whole model and read what they show from it.
                    WifiNoRiskHeaderView(model)
                } else {
                    WifiResultHeaderView(model)
                }
            }
            ResultCategory.AntiVirus -> {
                // hasRisk true picks the success header, false the no-risk one.
                if (model.viewState.value.hasRisk) {
                    AntiVirusSuccessHeaderView(model)
                } else {
                    AntiVirusNoRiskHeaderView(model)
                }
            }
            else -> {
                // The flag is true only for the sensitive and compression results.
                CleanResultHeaderView(model, from in arrayOf(
                    "sensitive_result",
                    "compression_result",
                ))
            }
        }
    }
}
