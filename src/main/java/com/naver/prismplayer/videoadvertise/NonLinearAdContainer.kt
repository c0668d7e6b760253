package com.naver.prismplayer.videoadvertise

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * The layer the non-linear (overlay) ads are drawn in, over the content.
 */
class NonLinearAdContainer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr)
