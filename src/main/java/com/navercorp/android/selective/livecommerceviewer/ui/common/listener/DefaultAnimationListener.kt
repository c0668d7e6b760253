/*
 * No-op Animation.AnimationListener whose three callbacks do nothing. Subclasses override only
 * what they need, as the like-count helper does with onAnimationEnd.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.listener

import android.view.animation.Animation

internal open class DefaultAnimationListener : Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation?) {
        
    }

    override fun onAnimationEnd(animation: Animation?) {
        
    }

    override fun onAnimationRepeat(animation: Animation?) {
        
    }
}
