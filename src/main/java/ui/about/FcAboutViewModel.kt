/*
 * Opens the about pages' links: each call reads its address fresh from the app_ui/about_pages
 * remote section and hands it to the repository's link opener.
 */
package ui.about

import androidx.lifecycle.ViewModel
import apps.AppItemRepository
import prefs.Prefs

/**
 * Opens the terms of service and the privacy policy in the browser. The addresses come from the
 * remote config section app_ui/about_pages, with placeholder defaults.
 */
class FcAboutViewModel : ViewModel() {
    /**
     * Entries service and privacy; when one is missing, the default passed at that call is used.
     */
    private val pages = Prefs.Pref("app_ui", "about_pages")

    fun openServiceWebPage() {
        AppItemRepository.openLink(pages.getString("service", "https://app.example/terms"))
    }

    fun openPrivacyWebPage() {
        AppItemRepository.openLink(pages.getString("privacy", "https://app.example/privacy"))
    }
}
