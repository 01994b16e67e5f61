/*
 * Setting-page events sent to the view model: keep-alive toggle, file-size filter, and language
 * change.
 */
package com.ixvilin.ui.setting

import app.junk.FileSize

sealed class FcSettingEvent {
    object ToggleKeepAlive : FcSettingEvent()
    class FileSizeChanged(val fileSize: FileSize) : FcSettingEvent()
    class LanguageChanged : FcSettingEvent(){
        lateinit var label:String
    }
}
