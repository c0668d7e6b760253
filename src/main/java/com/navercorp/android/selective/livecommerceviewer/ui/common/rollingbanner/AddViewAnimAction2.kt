package com.navercorp.android.selective.livecommerceviewer.ui.common.rollingbanner

import android.view.View

/** Runs the second add animation on [view] and hands [onAnimationEnd] on to it. */
internal object AddViewAnimAction2 {
    fun runAddAnimFinal(view: View, onAnimationEnd: () -> Unit) {
        // Unlike the first add action, this uses the slide-up enter animation.
        view.animateSlideUpEnterWithCallback(onAnimationEnd = onAnimationEnd)
    }
}
