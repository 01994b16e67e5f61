package cef.bho.ad.mediator.publish

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/** The frame of an ad layout that the network's media (image or video) goes into. */
class MediaView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs)
