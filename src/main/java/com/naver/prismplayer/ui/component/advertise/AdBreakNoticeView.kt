/*
 * Shows the ad break notice: on the event that hides the notice, the view is made visible and its
 * alpha animates from 0 to 1, and the player's first rendered frame hides it again with GONE.
 */
package com.naver.prismplayer.ui.component.advertise

import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.naver.prismplayer.player.EventListener
import com.naver.prismplayer.videoadvertise.AdEvent

open class AdBreakNoticeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr), EventListener {

    companion object {
        private const val FADE_DURATION_MS = 3000L
    }

    override fun onAdEvent(event: AdEvent) {
        when (event.type) {
            AdEvent.AdEventType.HIDE_AD_BREAK_NOTICE -> {
                ObjectAnimator.ofFloat(this, ALPHA, 0f, 1f)?.apply {
                    // This sets the view's visibility, not the animator's; a GONE view would
                    // animate its alpha unseen.
                    visibility = VISIBLE
                    duration = FADE_DURATION_MS
                    start()
                }
            }
            else->{

            }
        }
    }

    override fun onRenderedFirstFrame() {
        this.visibility = GONE
    }
}
