package com.navercorp.android.selective.livecommerceviewer.ui.common.rollingbanner

import android.view.View

/** Runs the first add animation on [view] and hands [onAnimationEnd] on to it. */
internal object AddViewAnimAction1 {
    fun runAddAnim(view: View, onAnimationEnd: () -> Unit) {
        // Follow-up work belongs in onAnimationEnd, which is passed through unchanged.
        view.animateRollingBannerContent(onAnimationEnd = onAnimationEnd)
    }
}
