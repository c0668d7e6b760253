package com.naver.prismplayer.ui.extensions

import android.view.View

/**
 * Fades the view in or out to [visibility]. Showing makes the view visible first and raises its
 * alpha to 1; hiding lowers the alpha to 0 and applies the visibility at the end. A duration of 0
 * or less applies the visibility at once.
 */
fun View.fadeVisibility(visibility: Int, duration: Long) {
    animateVisibility(visibility, duration)
}

/**
 * Like [fadeVisibility], and runs [endAction] once the view has its new visibility.
 */
fun View.animateVisibility(visibility: Int, duration: Long, endAction: (() -> Unit)? = null) {
    animate().cancel()
    if (duration <= 0) {
        alpha = 1f
        this.visibility = visibility
        endAction?.invoke()
        return
    }
    if (visibility == View.VISIBLE) {
        if (this.visibility != View.VISIBLE) {
            alpha = 0f
            this.visibility = View.VISIBLE
        }
        animate().alpha(1f).setDuration(duration).withEndAction {
            endAction?.invoke()
        }.start()
    } else {
        animate().alpha(0f).setDuration(duration).withEndAction {
            this.visibility = visibility
            alpha = 1f
            endAction?.invoke()
        }.start()
    }
}
