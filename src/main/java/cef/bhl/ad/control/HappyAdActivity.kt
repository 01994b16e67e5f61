/*
 * Shows a blank full-screen view and finishes itself about 500 ms after creation.
 */
package cef.bhl.ad.control

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class HappyAdActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 创建一个空 View 作为内容视图
        val emptyView = View(this).apply {
            // 设置布局参数
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
        setContentView(emptyView)

        // 延迟0.5秒后关闭
        MainScope().launch {
            // 延迟 500 毫秒
            delay(500)
            // 关闭当前 Activity
            finish()
        }
    }
}
