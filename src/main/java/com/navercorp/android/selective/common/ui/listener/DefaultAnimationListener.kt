/*
 * No-op AnimationListener so subclasses override only the callbacks they need; Animation arguments
 * may be null.
 */
package com.navercorp.android.selective.common.ui.listener

import android.view.animation.Animation

open class DefaultAnimationListener : Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation?) {
    }

    override fun onAnimationEnd(animation: Animation?) {
    }

    override fun onAnimationRepeat(animation: Animation?) {
    }
}
