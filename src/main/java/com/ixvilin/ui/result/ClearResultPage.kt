/*
 * Decodes the clear-result route's JSON argument into ResultParams, replaces each missing field
 * with a default and passes the values to FcClearResultView. Two LazyItemScope helpers draw the
 * header and one feature card for that view's list.
 */
package com.ixvilin.ui.result

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.ixvilin.ui.home.main.HomeCardItem
import feature.ResultCategory
import json.JsonUtil
import state.FontStyleMode

/**
 * What the route clear_result/{params} carries, as JSON: whether something was cleaned, how much
 * (bytes, or a count), where it came from, the headline and the title, and whether to offer the
 * rate prompt.
 */
private class ResultParams(
    val isCompleted: Boolean? = null,
    val clearSize: Double? = null,
    val from: String? = null,
    val content: String? = null,
    val title: String? = null,
    val needRate: Boolean? = null,
)

/** The page of clear_result/{params}. */
@Composable
fun ClearResultPage(params: String) {
    /**
     * Parsed once per params string. A null parse falls back to an all-null ResultParams, so every
     * field below takes its default.
     */
    val data = remember(params) { JsonUtil.fromJson(params, ResultParams::class.java) ?: ResultParams() }
    /**
     * JSON content is passed as the view's title and JSON title as its subtitle, and the Double
     * size is narrowed to Float.
     */
    FcClearResultView(
        isCompleted = data.isCompleted ?: false,
        needRate = data.needRate ?: false,
        clearSize = (data.clearSize ?: 0.0).toFloat(),
        title = data.content,
        subtitle = data.title,
        from = data.from ?: "",
    )
}

/** The header of the result page, chosen by where the result came from ([from]). */
@Composable
fun LazyItemScope.ResultCategoryContent(font: FontStyleMode, model: FcClearResultViewModel, from: String) {
    // ResultCategory.of(from) picks the category, and the header object then draws it.
    with(ResultHeader(ResultCategory.of(from), model, from)) { renderCategory() }
}

/** One feature card under the result. */
@Composable
fun LazyItemScope.ResultCardItem(item: HomeCardItem, from: String) {
    // The single item is wrapped in a one-element list and drawn at index 0.
    with(FeatureCardItems(listOf(item), from)) { invoke(0) }
}
