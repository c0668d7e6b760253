package com.navercorp.android.selective.livecommerceviewer.ui.common.rollingbanner

import android.view.View

/** Runs the first remove animation on [view] and hands [onAnimationEnd] on to it. */
internal object RemoveViewAnimAction1 {
    fun runRemoveAnim(view: View, onAnimationEnd: () -> Unit) {
        // Mirrors the first add action, using the outgoing rolling banner animation.
        view.animateRollingBannerContentOut(onAnimationEnd = onAnimationEnd)
    }
}
