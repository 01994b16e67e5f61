/*
 * Runs an endless loop in a main-thread coroutine that waits INTERVAL_MS and then calls
 * AdManager.dropExpiredAds, so the first sweep comes a minute after start; later start calls
 * return while the first job exists.
 */
package action

import cef.bhl.ad.publish.AdManager
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/** Scans the ad caches once a minute and drops the ads that have expired. */
object ExpiredAdCleaner {

    private const val INTERVAL_MS = 60_000L
    private var job: Job? = null

    fun start() {
        if (job != null) return
        job = MainScope().launch {
            while (true) {
                delay(INTERVAL_MS)
                AdManager.dropExpiredAds()
            }
        }
    }
}
