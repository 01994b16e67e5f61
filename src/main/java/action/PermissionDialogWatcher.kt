/*
 * Tracks lifecycle state in three shared fields that each pause resets and that are checked when
 * the same activity resumes. attach registers the callbacks on its first call only, and
 * setCallback may come before or after it because the callback is read only at resume time. For
 * example, A paused then A resumed, with no stop and no other resume between, runs the callback
 * once. A paused, A stopped, A resumed runs nothing, and so does any sequence where another
 * activity resumes while A is the paused one.
 */
package action

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * Notices when the app comes back from a system permission dialog: an activity of the app is
 * resumed after a pause with no stop in between and with no other activity of the app resumed
 * meanwhile (the dialog is another app's translucent screen). Then the callback runs.
 */
object PermissionDialogWatcher {

    private var callback: (() -> Unit)? = null
    private var attached = false

    private var paused: Activity? = null
    /**
     * Set only by a stop of the paused activity itself; a translucent screen on top leaves the
     * activity paused but not stopped.
     */
    private var stopped = false
    private var otherResumed = false

    fun setCallback(callback: () -> Unit) {
        this.callback = callback
    }

    fun attach(application: Application) {
        if (attached) return
        attached = true
        application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityPaused(activity: Activity) {
                paused = activity
                stopped = false
                // Each pause starts a fresh observation, so flags from an earlier pause never
                // carry over.
                otherResumed = false
            }

            override fun onActivityStopped(activity: Activity) {
                if (activity === paused) stopped = true
            }

            override fun onActivityResumed(activity: Activity) {
                // A resume with no recorded pause, such as the first launch, is ignored.
                val last = paused ?: return
                if (activity !== last) {
                    otherResumed = true
                    return
                }
                // Cleared before the check, so one pause produces at most one callback.
                paused = null
                if (!stopped && !otherResumed) callback?.invoke()
            }

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {
                // Forgets a destroyed paused activity, so the next resume finds nothing recorded
                // and is ignored.
                if (activity === paused) paused = null
            }
        })
    }
}
