/*
 * Hosts an interstitial ad screen for one placement. The companion start launches it with the
 * placement id as an extra. onCreate sets the layout, checks that the placement is ready, then
 * after a delay asks PlacementAds to show it. The screen finishes in any of these cases: a pause,
 * a second resume, a missing or not-ready placement, a false show result, or the show callback.
 * Back presses are swallowed, so those are its only exits.
 */
package cef.bhl.ad

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import cef.bhl.ad.publish.AdManager
import permissioncheck.isReady
import permission.PlacementAds
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class OpenAdBgActivity : AppCompatActivity() {
    companion object {
        private const val EXTRA_PLACEMENT_ID = "extra_placement_id"
        fun start(activity: Activity, placementId: String) {
            val intent = Intent(activity, OpenAdBgActivity::class.java).apply {
                putExtra(EXTRA_PLACEMENT_ID, placementId)
            }
            activity.startActivity(intent)
        }
    }
    /**
     * Set on the first onResume, so any later resume of the same instance finishes the screen.
     */
    private var isComeBack = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (isComeBack) {
            finish()
        }
        // A zero openAdLayoutId selects the bundled default layout.
        val layoutRes = if (AdManager.openAdLayoutId == 0) R.layout.activity_def_ad_break else AdManager.openAdLayoutId
        setContentView(layoutRes)
        //获取传递进来的广告定位ID
        val placementId = intent.getStringExtra(EXTRA_PLACEMENT_ID)
        // A null or empty extra, or an item that is not ready, ends the screen at once; the return
        // keeps the delayed show from being scheduled.
        if (placementId.isNullOrEmpty() || !PlacementAds.getItem(placementId).isReady()) {
            finish()
            return
        }
        // The request runs 2000 ms after creation, unless the screen is destroyed first. Both its
        // callback and a false result finish the screen.
        lifecycleScope.launch(Dispatchers.Main) {
            //等待2s
            delay(2000)
            //申请弹窗权限
            val showPermission = PlacementAds.show(placementId, placementId, this@OpenAdBgActivity) {
                finish()
            }
            if (!showPermission) {
                //没有权限直接关闭
                finish()
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Leaving the screen for any reason ends it.
        finish()
    }
    override fun onResume() {
        super.onResume()
        if (isComeBack) {
            finish()
        }
        isComeBack = true
    }

    /**
     * Because super is not called, back presses never finish the screen.
     */
    override fun onBackPressed() {
        /* do nothing */
    }
}
