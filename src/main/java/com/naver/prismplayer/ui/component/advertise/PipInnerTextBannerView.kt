/*
 * Reopens an inner text banner after a configuration change, but only when it is preempted, OPENED
 * and visible, by calling markPreempted 300 ms later through the view's message queue.
 */
package com.naver.prismplayer.ui.component.advertise

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.View

class PipInnerTextBannerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : InnerTextBannerAdView(context, attrs, defStyleAttr) {

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        if (preempted && state == TextAdState.OPENED && visibility == View.VISIBLE) {
            postDelayed({ markPreempted() }, 300)
        }
    }
}
