/*
 * Empty implementations of all four Animator callbacks, letting subclasses override only start,
 * end, cancel or repeat as needed.
 */
package com.navercorp.android.selective.common.ui.listener

import android.animation.Animator

open class DefaultAnimatorListener : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {
    }

    override fun onAnimationEnd(animation: Animator) {
    }

    override fun onAnimationCancel(animation: Animator) {
    }

    override fun onAnimationRepeat(animation: Animator) {
    }
}
