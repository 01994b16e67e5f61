/*
 * Keeps at most one ON_STOP callback per string key, each wrapped in a StopEventObserver attached
 * to the current MainActivity lifecycle. Registering replaces any observer under the same key, and
 * unregistering detaches and forgets it. Register does nothing when no MainActivity instance
 * exists.
 */
package com.ixvilin.ui.scan

import androidx.lifecycle.LifecycleEventObserver
import com.ixvilin.main.MainActivity
import java.util.concurrent.ConcurrentHashMap

class HomeKeyDown {
    companion object {
        // 注册到 MainActivity.lifecycle 的监听者，按 key 保存
        private val observers = ConcurrentHashMap<String, LifecycleEventObserver>()

        private fun addObserver(context: MainActivity, observer: LifecycleEventObserver) {
            context.lifecycle.addObserver(observer)
        }

        private fun removeObserver(context: MainActivity, observer: LifecycleEventObserver) {
            context.lifecycle.removeObserver(observer)
        }

        // 将实现 LifecycleEventObserver 接口的监听者实例注册到 MainActivity 的生命周期当中
        fun register(key: String, onEvent: () -> Unit) {
            val activity = MainActivity.instance
            if (activity != null) {
                val observer = StopEventObserver(onEvent,activity)
                // An observer already under this key is detached first, so it stops firing.
                unregister(key)
                observers[key] = observer
                // Lifecycle observers must be added on the main thread, so this is posted, and the
                // map entry already exists before it runs.
                activity.runOnUiThread {
                    addObserver(activity,observer)
                }
            }
        }

        // 将监听者实例从上下文当中进行移除
        fun unregister(key: String) {
            observers[key]?.let { observer ->
                MainActivity.instance?.let {
                    it.runOnUiThread {
                        removeObserver(it,observer)
                    }
                }
                // The key is forgotten at once, even when no activity exists or the posted removal
                // has not yet run.
                observers.remove(key)
            }
        }
    }
}
