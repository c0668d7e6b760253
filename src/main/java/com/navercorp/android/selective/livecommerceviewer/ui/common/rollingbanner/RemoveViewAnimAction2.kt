package com.navercorp.android.selective.livecommerceviewer.ui.common.rollingbanner

import android.view.View

/** Runs the second remove animation on [view]; the callback is not passed on. */
internal object RemoveViewAnimAction2 {
    fun runRemoveAnimImmediate(view: View, onAnimationEnd: () -> Unit) {
        // Unlike the first remove action, this uses the slide-up fade-out animation.
        view.animateSlideUpAndFadeOut()
    }
}
