/*
 * Matches navigation destination changes against registered page events and fires a full-screen ad
 * callback for the first match. bind stores the controller, adds this object as its listener and
 * keeps the callback. register stores PageEventModel entries keyed by route. On each change,
 * InPage events are checked against the new route and OutPage events against the previous one. A
 * matched entry is removed, so it fires once. A separate EventHandle stack lets pop show the
 * content of the most recently pushed handle.
 */
package cef.bhl.ad.event

import android.os.Bundle
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.NavHostController
import pageevent.EventHandle
import pageevent.PageEventModel
import pageevent.PageEventType
import java.lang.ref.SoftReference

//广告与页面结合使用，支持广告放入栈、放在页面中
internal object ADPageEventManager : NavController.OnDestinationChangedListener {
    private var lastPage: String? = null
    private var showFullAd: ((String) -> Unit)? = null
    //事件注册列表
    private val eventModelMap = mutableMapOf<String, PageEventModel>()
    //事件入栈列表
    private val eventHandleStack = mutableListOf<EventHandle>()

    //检查当前页内是否有广告
    private fun findAndShowFullAd(currPage: String?, pageEventType: PageEventType) {
        if (eventModelMap.isEmpty())
            return
        if (currPage.isNullOrEmpty())
            return
        //查找是否有绑定信息
        eventModelMap.values.firstOrNull {
            // This is substring matching, so an entry with route "home" matches "home/{id}". If
            // several entries match, only the first in insertion order fires.
            currPage.contains(it.route) && it.type == pageEventType
        }?.apply {
            //弹出广告,弹出后解绑
            showFullAd?.invoke(adId)
            eventModelMap.remove(route)
        }
    }

    //注册provider相应事件handle
    fun bind(ctrl: NavHostController, showFullAd: (String) -> Unit) {
        this.routerRef = SoftReference(ctrl)
        ctrl.addOnDestinationChangedListener(this)
        this.showFullAd = showFullAd
    }

    override fun onDestinationChanged(
        controller: NavController,
        destination: NavDestination,
        arguments: Bundle?
    ) {
        val destRouter = destination.route
        findAndShowFullAd(destRouter, PageEventType.InPage)
        if (!lastPage.isNullOrEmpty()) {
            findAndShowFullAd(lastPage, PageEventType.OutPage)
        }
        lastPage = destRouter
    }

    //弹出栈顶事件的广告
    fun pop() {
        // pop only reads the top handle and leaves it on the stack, so repeated pops show the same
        // content again.
        eventHandleStack.lastOrNull()?.content.takeIf {
            !it.isNullOrEmpty()
        }?.apply {
            showFullAd?.invoke(toString())
        }
    }

    //页面事件入栈
    fun push(eventModel: EventHandle) {
        eventHandleStack.add(eventModel)
    }

    //注册页面事件
    fun register(eventModel: PageEventModel) {
        eventModelMap[eventModel.route] = eventModel
    }

    //解绑页面事件
    fun unRegister(pageName: String) {
        eventModelMap.remove(pageName)
    }

    private var routerRef = SoftReference<NavHostController>(null)
}
