/*
 * Extends MaxNativeAdViewBinder.Builder with container-named setters that call the base setters
 * and return this subclass. Because the inherited setters return the base builder, these must come
 * first in a chain, as AppLovinNativeAd.render does.
 */
package adapter.applovin.nativead

import android.view.View

import androidx.annotation.IdRes

import com.applovin.mediation.nativeAds.MaxNativeAdViewBinder

class NativeViewBinderBuilder(mainView: View) : MaxNativeAdViewBinder.Builder(mainView) {
    fun setMediaContainerId(@IdRes mediaContainerId: Int): NativeViewBinderBuilder {
        setMediaContentFrameLayoutId(mediaContainerId)
        return this
    }

    fun setIconContainerId(@IdRes iconContainerId: Int): NativeViewBinderBuilder {
        setIconContentViewId(iconContainerId)
        return this
    }

    fun setOptionsContainerId(@IdRes optionsContainerId: Int): NativeViewBinderBuilder {
        setOptionsContentFrameLayoutId(optionsContainerId)
        return this
    }
}
