/*
 * No-op Animator.AnimatorListener for property animators. All four callbacks are empty, so
 * subclasses override just the ones they use.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.listener

import android.animation.Animator

internal open class DefaultAnimatorListener : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {
        
    }

    override fun onAnimationEnd(animation: Animator) {
        
    }

    override fun onAnimationCancel(animation: Animator) {
        
    }

    override fun onAnimationRepeat(animation: Animator) {
        
    }
}
