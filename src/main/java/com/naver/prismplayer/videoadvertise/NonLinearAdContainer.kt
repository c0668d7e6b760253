package com.naver.prismplayer.videoadvertise

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

/**
 * The layer the non-linear (overlay) ads are drawn in, over the content. The player views show or
 * hide it and tell it the playback rate, which the overlay ads are timed with.
 */
class NonLinearAdContainer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    private var playbackRate: Float = 1f

    fun updateVisible(visible: Boolean) {
        visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setPlaybackRate(playbackRate: Float) {
        this.playbackRate = playbackRate
    }
}
