/*
 * Abstract view model that hands analysis and task-finish ad work to its ResultAdController,
 * optionally starting the analysis as soon as it is created.
 */
package com.ixvilin.main

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 扫描viewmodel
 * @param needCallInit 是否在初始化时自动开始扫描
 */
abstract class FcAbsAnalyzeViewModel<T>(
    val needCallInit: Boolean = true
) : FcBaseViewModel<T>() {

    init {
        // Launching on Dispatchers.Main posts the block instead of running it inline, so the
        // abstract analyzer is read only after subclass construction ends.
        if (needCallInit) viewModelScope.launch(Dispatchers.Main) {
            startAnalyze()
        }
    }

    abstract val analyzer: ResultAdController


    suspend fun startClearTask() {
        analyzer.showAd()
    }



    suspend fun startAnalyze() {
        analyzer.analyze()
    }
}
