/*
 * Controls when ads appear around an analysis. analyze loads the full-screen ad, loads the report
 * native ad on the main thread for result-page timings, and, for analysis-finish timings, shows
 * the interstitial at most once after minDuration, if showCondition returns true. showAd is the
 * task-finish path, gated by altCondition.
 */
package com.ixvilin.main

import adplacement.NativePlacement
import adconfig.AdShowTime
import interstitial.InterstitialHelper
import cef.bhl.ad.publish.AdManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext

/**
 * 结果页广告控制器
 * @param placementId 广告位ID
 * @param showAdTime 广告展示时机（分析结束、结果页展示等）
 * @param minDuration 展示的最短时间
 * @param showCondition 分析结束时的全屏展示条件
 * @param altCondition 任务结束时的全屏展示条件
 */
class ResultAdController(
    private val placementId: String,
    val showAdTime: AdShowTime = AdShowTime.AnalyzeFinishAndResultPage,
    val autoShow: Boolean = false,
    val minDuration: Long = 500L,
    val showCondition: (suspend () -> Boolean)? = null,
    val altCondition: (suspend () -> Boolean)? = null
) {
    var shown = false
    /**
     * 执行广告展示逻辑
     */
    suspend fun analyze() {
        val startTime = System.currentTimeMillis()

        // 加载插页广告
        AdManager.loadFullAd(placementId)

        // 加载原生广告（主线程）
        if (showAdTime in listOf(AdShowTime.OnResultPage, AdShowTime.AnalyzeFinishAndResultPage)) {
            withContext(Dispatchers.Main) {
                AdManager.loadNative(NativePlacement.ReportNative.key)
            }
        }

        // 展示插页广告（仅分析结束类型）
        val show = showCondition?.invoke() ?: false
        if (showAdTime in listOf(AdShowTime.AnalyzeFinish, AdShowTime.AnalyzeFinishAndResultPage) && show) {
            val elapsed = System.currentTimeMillis() - startTime
            // Pads the wait so the interstitial appears no sooner than minDuration after start:
            // with 500 ms and 120 ms already elapsed, it delays 380 ms; past 500 ms there is no
            // delay.
            if (elapsed < minDuration) delay(minDuration - elapsed)

            withContext(Dispatchers.Main) {
                // isActive skips showing if the calling coroutine was cancelled during the delay;
                // shown is set even when no activity exists, so later analyze calls never show.
                if (isActive && !shown) {
                    val activity = MainActivity.instance
                    if (activity != null) {
                        InterstitialHelper.show(activity, placementId)
                    }
                    shown = true
                }
            }
        }
    }
    /**
     * 任务结束时触发
     */
    suspend fun showAd() {
        // A null altCondition counts as false, so no ad is shown; the condition runs even when
        // showAdTime is not TaskFinish.
        val show = altCondition?.invoke() ?: false
        if (showAdTime == AdShowTime.TaskFinish && show) {
            val activity = MainActivity.instance
            if (activity != null) {
                InterstitialHelper.show(activity, placementId)
            }
        }
    }
}
