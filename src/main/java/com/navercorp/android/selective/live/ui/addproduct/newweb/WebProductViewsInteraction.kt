/*
 * Hides and shows a URL toolbar above a web view as the page scrolls. The web view is shifted down
 * by the visible part of the toolbar so the two stay stacked. A scroll listener installed at
 * construction decides when to act. hideToolBar and showToolBar run 250 ms animations that move
 * both views together. isToolbarAnimating, set by those animations, keeps scroll events from
 * starting another move midway. initPosition sets the resting layout with the toolbar fully shown.
 */
package com.navercorp.android.selective.live.ui.addproduct.newweb

import android.view.View
import android.view.animation.Animation
import android.view.animation.DecelerateInterpolator
import android.view.animation.Transformation
import com.navercorp.android.selective.common.tools.utils.ResourceUtils
import com.navercorp.android.selective.common.ui.listener.DefaultAnimationListener
import com.navercorp.android.selective.common.ui.webview.BaseWebView
import com.navercorp.android.selective.common.ui.webview.CommonWebView

class WebProductViewsInteraction(
    val webView: CommonWebView,
    val toolbar: EditUrlView,
    val dimmedView: View
) {
    /**
     * True from an animation's start to its end. While it is set, all scroll events are ignored
     * except reaching the top.
     */
    private var isToolbarAnimating = false

    init {
        // The listener is attached only if a current inner web view exists at construction.
        // Otherwise scrolling never moves the toolbar.
        webView.currentWebView?.onScrollChangedListener = (object : BaseWebView.OnScrollChangedListener {
            override fun onScroll(l: Int, t: Int, oldl: Int, oldt: Int) {
                // At the top, any running animation is cancelled and both views snap to the shown
                // layout. showToolBar then finds nothing to animate. If no animation was running
                // and the toolbar is hidden, showToolBar animates it in.
                if (t == 0) {
                    if (isToolbarAnimating) {
                        webView.clearAnimation()
                        isToolbarAnimating = false
                        toolbar.translationY = 0f
                        setWebViewTranslation(toolbar.height.toFloat())
                    }
                    showToolBar()
                    return
                }

                if (isToolbarAnimating) {
                    return
                }

                // While the scroll position is within the toolbar height, the toolbar is left as
                // it is.
                if (t < toolbar.height) {
                    return
                }

                // Hide the toolbar on a fast scroll down, show it on a fast scroll up
                val threshold = ResourceUtils.dpToPx(10)
                // Only a jump of more than 10 dp in one scroll event counts. For example, if 10 dp
                // is 30 px, going from 400 to 450 hides the toolbar, 450 to 400 shows it, and 400
                // to 420 does nothing.
                val isToolBarHiddenPoint = t - oldt > threshold
                val isToolBarShownPoint = oldt - t > ResourceUtils.dpToPx(10)

                if (isToolBarHiddenPoint) {
                    hideToolBar()
                } else if (isToolBarShownPoint) {
                    showToolBar()
                }
            }
        })
    }

    private fun hideToolBar() {
        // Hiding is skipped while the dimmed view is visible.
        if (dimmedView.isShown) {
            return
        }

        val height = toolbar.height
        // Animates only when the toolbar is fully shown, with translation near 0. A toolbar that
        // is already hidden, or partly hidden, is left alone.
        if (toolbar.translationY > -0.01f) {
            val hideAnimation = object : Animation() {
                override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
                    // With height 120 at interpolatedTime 0.5, the toolbar is at -60 and the web
                    // view at 60. They end at -120 and 0.
                    val offset = height * interpolatedTime
                    toolbar.translationY = -offset
                    setWebViewTranslation(height - offset)
                }
            }
            hideAnimation.setAnimationListener(object : DefaultAnimationListener() {
                override fun onAnimationStart(animation: Animation?) {
                    isToolbarAnimating = true
                }

                override fun onAnimationEnd(animation: Animation?) {
                    isToolbarAnimating = false
                }
            })
            hideAnimation.duration = 250
            hideAnimation.interpolator = DecelerateInterpolator()
            webView.startAnimation(hideAnimation)
        }
    }

    private fun setWebViewTranslation(value: Float) {
        webView.translationY = value
    }

    fun initPosition() {
        toolbar.translationY = 0f
        // The height is read in a posted callback, after layout, since it can be 0 before that. A
        // zero height leaves the web view translation unchanged.
        toolbar.post {
            val height = toolbar.height
            if (height != 0) {
                setWebViewTranslation(height.toFloat())
            }
        }
    }

    fun showToolBar() {
        val height = toolbar.height
        // Animates only when the toolbar is fully hidden, at about -height. Otherwise it is shown
        // or partly shown and nothing happens.
        if (toolbar.translationY < -(height - 0.01f)) {
            val show = object : Animation() {
                override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
                    val offset = height * interpolatedTime
                    // This is the reverse of hiding. With height 120 at 0.5, the toolbar is at -60
                    // and the web view at 60. They end at 0 and 120.
                    toolbar.translationY = offset - height
                    setWebViewTranslation(offset)
                }
            }
            show.setAnimationListener(object : DefaultAnimationListener() {
                override fun onAnimationStart(animation: Animation?) {
                    isToolbarAnimating = true
                }

                override fun onAnimationEnd(animation: Animation?) {
                    isToolbarAnimating = false
                }
            })
            show.duration = 250
            show.interpolator = DecelerateInterpolator()
            webView.startAnimation(show)
        }
    }
}
