/*
 * Backs the Me screen: it holds Compose-observable guard and debug flags, opens a feedback email
 * and handles version taps. A version tap first calls checkFileGuard, whose coroutine may set
 * hasGuard, and only then counts toward switching on debug mode through AppContext. The feedback
 * address and subject come lazily from preferences and fall back to the companion constants.
 */
package com.ixvilin.ui.home.me

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.util.Log
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewModelScope
import com.ixvilin.main.FcBaseViewModel
import scanner.FileScanner
import prefs.Prefs
import app.AppContext
import crypto.Md5Helper
import kotlinx.coroutines.launch

class FcMeViewModel : FcBaseViewModel<MeAction>() {
    companion object {
        const val TAG = "Me"
        const val sEmailAddresses = "feedback@app.example"
        const val sSubject = "Feedback"
    }

    /**
     * This marks the start of the current tap burst. It changes only when a tap comes 1000 ms or
     * more after it, not on every tap.
     */
    private var lastTapTimestamp = 0L
    private var tapCount = 0

    private val hasGuardState = mutableStateOf(false)

    var hasGuard: Boolean
        get() = hasGuardState.value
        set(value) {
            hasGuardState.value = value
        }

    //调试模式
    private val debugStateState = mutableStateOf(AppContext.isDebugMode())
    var debugState: Boolean
        get() = debugStateState.value
        set(value) {
            debugStateState.value = value
        }

    /**
     * The preference is read once, on first use, and the companion default is used when no value
     * is stored.
     */
    private val address by lazy {
        Prefs.Pref("app_ui", "feedback_email").getString("address", sEmailAddresses)
    }
    private val subject by lazy {
        Prefs.Pref("app_ui", "feedback_email").getString("subject", sSubject)
    }

    // Looks for a scanned entry whose last dot-suffix equals the MD5 of this app's package name;
    // the result arrives asynchronously, so the returned value reflects the state before this scan.
    private fun checkFileGuard(): Boolean {
        val fs = FileScanner()
        fs.reset()
        viewModelScope.launch {
            fs.scanPackages().firstOrNull { it.substringAfterLast('.').equals(Md5Helper.getMd5String(AppContext.getContext().packageName.toByteArray()), false) }?.also {
                hasGuard = true
            }
        }
        return hasGuard
    }

    fun onFeedBack() {
        val intent = Intent(Intent.ACTION_SENDTO)
        intent.data = Uri.parse("mailto:$address")
        intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(address))
        intent.putExtra(Intent.EXTRA_SUBJECT, subject)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // Start failures, such as no app handling mailto, are only logged, so the user sees
        // nothing.
        try {
            AppContext.getContext().startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Log.d(TAG, "onFeedBack ActivityNotFoundException: $e")
        } catch (e: SecurityException) {
            Log.d(TAG, "onFeedBack SecurityException: $e")
        } catch (e: Exception) {
            Log.d(TAG, "onFeedBack Exception: $e")
        }
    }

    override fun dispatchAction(action: MeAction) {
        when (action) {
            MeAction.VersionTap -> {
                // Taps are dropped unless hasGuard was already true when this call began.
                if (!checkFileGuard()) return
                val currentTimestamp = System.currentTimeMillis()
                val timeDiff = currentTimestamp - lastTapTimestamp
                // The gap is measured from the burst's first tap. Taps at 0, 100, 200, 300, 400
                // and 500 ms give counts 0 to 5, so the sixth tap turns on debug mode, and each
                // later tap in the window sets it again.
                if (timeDiff < 1000) {
                    tapCount++
                    if (tapCount >= 5) {
                        AppContext.setDebugMode(AppContext.getContext(), true)
                        debugState = true
                    }
                } else {
                    // A late tap starts a new burst with the count at zero.
                    tapCount = 0
                    lastTapTimestamp = currentTimestamp
                }
            }
        }
    }
}
