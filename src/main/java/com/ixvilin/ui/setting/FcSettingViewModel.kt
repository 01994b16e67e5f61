/*
 * Holds the settings screen's state for keep-alive, language and a file-size filter, seeding each
 * value from SettingPrefs when constructed. dispatchAction is the single entry point. Each
 * FcSettingEvent updates the Compose state the UI reads and persists the choice. Language changes
 * also push the locale to AppLanguage and AppCompatDelegate. Each read or write creates a fresh
 * SettingPrefs instance.
 */
package com.ixvilin.ui.setting

import prefs.SettingPrefs
import home.AppLanguage
import state.SettingViewState
import app.AppContext
import util.ArrayUtils
import androidx.appcompat.app.AppCompatDelegate
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.runtime.mutableStateOf
import androidx.core.os.LocaleListCompat
import app.junk.FileSize
import cef.bhl.keepalive.KeepAlive
import com.ixvilin.main.FcBaseViewModel
import java.util.Locale

class FcSettingViewModel: FcBaseViewModel<FcSettingEvent>() {

    /**
     * Replaced with a copy on each change rather than mutated, so Compose observers see a new
     * value.
     */
    var viewState by mutableStateOf(SettingViewState(SettingPrefs().isKeepAlive))

    val currentLanguage: MutableState<String>
    val currentFilterFileSize: MutableState<FileSize> = mutableStateOf(FileSize.X10MB)

    init {
        // Stored choice wins; otherwise the device language if AppLanguage.languages() lists
        // it, else "en".
        var defaultLanguage = SettingPrefs().language
        if (defaultLanguage.isNullOrEmpty()) {
            defaultLanguage = Locale.getDefault().language
            if (!AppLanguage.languages().contains(defaultLanguage)) {
                defaultLanguage = "en"
            }
        }
        currentLanguage = mutableStateOf(defaultLanguage)
        // Overrides the X10MB starting value with the entry at the position saved by
        // FileSizeChanged.
        currentFilterFileSize.value = FileSize.entries[SettingPrefs().fileSizeIndex]
    }

    override fun dispatchAction(action: FcSettingEvent) {
        when (action) {
            FcSettingEvent.ToggleKeepAlive -> {
                // Flips keep-alive, so prefs and KeepAlive both receive the new value.
                viewState = viewState.copy(keepAlive = !viewState.keepAlive)
                // 记录最新的保活设置
                SettingPrefs().setKeepAlive(viewState.keepAlive)
                KeepAlive.setEnabled(viewState.keepAlive)
            }
            is FcSettingEvent.LanguageChanged -> {
                SettingPrefs().language = action.label
                AppLanguage.applyLanguage(AppContext.getContext(), action.label)
                currentLanguage.value = action.label
                // 保存语言设置
                AppLanguage.saveLanguage(action.label)
                // The label doubles as a language tag, such as "en", so the same string feeds
                // prefs, AppLanguage and the AppCompat per-app locale.
                val appLocale = LocaleListCompat.forLanguageTags(action.label)
                AppCompatDelegate.setApplicationLocales(appLocale)
            }
            is FcSettingEvent.FileSizeChanged -> {
                currentFilterFileSize.value = action.fileSize
                // Saves the enum position rather than the name, so reordering FileSize changes
                // which size init restores.
                SettingPrefs().setFileSizeIndex(ArrayUtils.indexOf(FileSize.entries.toTypedArray(), action.fileSize))
            }
        }
    }
}
