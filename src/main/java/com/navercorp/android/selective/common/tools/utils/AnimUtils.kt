/*
 * A singleton of Android view animation helpers: shared cubic-bezier interpolators, XML view
 * animations loaded through CommonManager's context, and ViewPropertyAnimator fades, slides,
 * scales and a colour tween. Most helpers drive view.animate() and clear their listener in
 * onAnimationEnd or onAnimationCancel. View.animate() returns the same animator for a view each
 * time, and a listener set on it persists, so a leftover listener would also fire for the next
 * animation started on that view. Alpha changes are paired with visibility changes: fade-ins call
 * visible() first, and some fade-outs end with the view GONE. Several helpers take an
 * afterAnimation callback that runs from onAnimationEnd.
 */
package com.navercorp.android.selective.common.tools.utils

import android.animation.ArgbEvaluator
import android.animation.Animator
import android.animation.ValueAnimator
import android.graphics.Color
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.Interpolator
import androidx.core.view.animation.PathInterpolatorCompat
import com.navercorp.android.selective.common.R
import com.navercorp.android.selective.common.configs.CommonManager
import com.navercorp.android.selective.common.tools.extension.then
import com.navercorp.android.selective.common.tools.extension.visible
import com.navercorp.android.selective.common.tools.extension.gone
import com.navercorp.android.selective.common.tools.extension.removeAnimatorListener
import com.navercorp.android.selective.common.ui.listener.DefaultAnimatorListener

object AnimUtils {

    /**
     * The four numbers are the control points (x1, y1, x2, y2) of a cubic bezier from (0,0) to
     * (1,1). These are public vars, so reassigning one changes every helper in this object that
     * reads it.
     */
    @JvmField
    var easeOut: Interpolator = PathInterpolatorCompat.create(
        0.215F,
        0.610F,
        0.355F,
        1.000F
    )

    @JvmField
    var easeInOut: Interpolator = PathInterpolatorCompat.create(
        0.440F,
        0.110F,
        0.140F,
        1.000F
    )

    /**
     * y1 of 1.71 is above 1, so the curve overshoots. A scale animated to 1.0 passes slightly
     * beyond 1.0 before it settles.
     */
    @JvmField
    var spring: Interpolator = PathInterpolatorCompat.create(
        0.380F,
        1.710F,
        0.310F,
        1.000F
    )

    /**
     * This getter re-reads easeInOut on each access, so reassigning easeInOut also changes the
     * default used by getAnim.
     */
    val defaultInterpolator: Interpolator
        get() = easeInOut

    /**
     * Each access inflates a new Animation through getAnim, so two views never share one instance.
     */
    val fadeInAnim: Animation
        get() = getAnim(R.anim.fade_in)

    val fadeOutAnim: Animation
        get() = getAnim(R.anim.fade_out)

    val scaleDownAnim: Animation
        get() = getAnim(R.anim.scale_down)

    val scaleUpAnim: Animation
        get() = getAnim(R.anim.scale_up)

    /**
     * The interpolator given here replaces any interpolator declared in the XML resource.
     */
    @JvmOverloads
    @JvmStatic
    fun getAnim(
        animRsId: Int,
        interpolator: Interpolator = defaultInterpolator
    ): Animation =
        AnimationUtils.loadAnimation(CommonManager.context, animRsId)
            .apply {
                this.interpolator = interpolator
            }

    /**
     * This overload snaps alpha to fromAlpha before animating, so the fade always starts there
     * whatever the current alpha is. There is no start() call; ViewPropertyAnimator starts on its
     * own on the next frame.
     */
    fun startAlphaAnimation(
        view: View,
        fromAlpha: Float,
        toAlpha: Float,
        duration: Int,
        interpolator: Interpolator
    ) {
        view.alpha = fromAlpha
        view.animate()
            .alpha(toAlpha)
            .setDuration(duration.toLong())
            .setInterpolator(interpolator)
            .setListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                    view.visibility = View.VISIBLE
                }

                override fun onAnimationEnd(animation: Animator) {
                    // Only an exact 0f target hides the view. For example, 1f to 0.5f leaves it
                    // VISIBLE.
                    if (toAlpha == 0f) {
                        view.visibility = View.GONE
                    }
                    view.animate().setListener(null)
                }

                override fun onAnimationCancel(animation: Animator) {
                    view.animate().setListener(null)
                }

                override fun onAnimationRepeat(animation: Animator) {
                }
            })
    }

    /**
     * Same as the overload above, but the fade starts from the view's current alpha.
     */
    fun startAlphaAnimation(
        view: View,
        toAlpha: Float,
        duration: Int,
        interpolator: Interpolator
    ) {
        view.animate()
            .alpha(toAlpha)
            .setDuration(duration.toLong())
            .setInterpolator(interpolator)
            .setListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                    view.visibility = View.VISIBLE
                }

                override fun onAnimationEnd(animation: Animator) {
                    if (toAlpha == 0f) {
                        view.visibility = View.GONE
                    }
                    view.animate().setListener(null)
                }

                override fun onAnimationCancel(animation: Animator) {
                    view.animate().setListener(null)
                }

                override fun onAnimationRepeat(animation: Animator) {
                }
            })
    }

    /**
     * The animation is only started when the visibility actually changes, so repeated calls with
     * the same show value do nothing. The new visibility is assigned before startAnimation. A null
     * animation for the chosen direction only switches visibility.
     */
    @JvmStatic
    fun animateView(
        view: View?,
        show: Boolean,
        showAnimation: Animation?,
        hideAnimation: Animation?
    ) {
        val visibility = show.then(View.VISIBLE) ?: View.INVISIBLE
        view?.let {
            if (it.visibility != visibility) {
                it.visibility = visibility
                if (show && showAnimation != null) {
                    it.startAnimation(showAnimation)
                } else if (!show && hideAnimation != null) {
                    it.startAnimation(hideAnimation)
                }
            }
        }
    }

    fun animateFadeIn(view: View?) {
        if (view == null) {
            return
        }

        view.visible()
        // Cancelling first stops a fade-out still running on this view, so it cannot finish after
        // the fade-in and leave the view transparent. Alpha is not reset, so the fade runs from
        // wherever the cancelled animation stopped.
        view.animate().cancel()
        view.animate()
            .alpha(1.0f)
            .setDuration(100L)
            .setInterpolator(easeOut)
            .setListener(object : DefaultAnimatorListener() {
                override fun onAnimationEnd(animation: Animator) {
                    view.animate().setListener(null)
                }

                override fun onAnimationCancel(animation: Animator) {
                    view.animate().setListener(null)
                }
            })
            .start()
    }

    /**
     * The view ends at alpha 0, but its visibility is left unchanged. afterAnimation runs before
     * the listener is cleared.
     */
    fun animateFadeOut(
        view: View?,
        afterAnimation: (() -> Unit)? = null
    ) {
        if (view == null) {
            return
        }

        view.animate()
            .alpha(0f)
            .setDuration(100L)
            .setInterpolator(easeOut)
            .setListener(object : DefaultAnimatorListener() {
                override fun onAnimationEnd(animation: Animator) {
                    afterAnimation?.invoke()
                    view.animate().setListener(null)
                }

                override fun onAnimationCancel(animation: Animator) {
                    view.animate().setListener(null)
                }
            })
            .start()
    }

    /**
     * This plays slide_in_down, loaded with the view's own context. Unlike getAnim, it leaves the
     * XML's interpolator in place.
     */
    fun animateSlideBottom(view: View) {
        view.startAnimation(
            AnimationUtils.loadAnimation(view.context, R.anim.slide_in_down)
        )
    }

    /**
     * This plays slide_out_down, not an upward slide resource.
     */
    fun animateSlideUp(view: View) {
        view.startAnimation(
            AnimationUtils.loadAnimation(view.context, R.anim.slide_out_down)
        )
    }

    /**
     * This helper sets only the alpha target and a 200 ms duration. The interpolator and listener
     * are whatever the view's animator already holds.
     */
    fun changeAlpha(view: View, toAlpha: Float) {
        view.animate()
            .alpha(toAlpha)
            .setDuration(200)
            .start()
    }

    fun fadeIn(view: View, duration: Long = 300) {
        view.visible()
        view.animate()
            .alpha(1f)
            .setInterpolator(easeInOut)
            .setDuration(duration)
            .setListener(object : DefaultAnimatorListener() {
                override fun onAnimationEnd(animation: Animator) {
                    view.animate().setListener(null)
                }

                override fun onAnimationCancel(animation: Animator) {
                    view.animate().setListener(null)
                }
            })
            .start()
    }

    /**
     * On end, the listener is removed and gone() is applied before afterAnimation runs. On cancel,
     * only the listener is removed, so the view keeps its partial alpha.
     */
    fun fadeOut(
        view: View,
        duration: Long = 300,
        afterAnimation: (() -> Unit)? = null
    ) {
        view.animate()
            .alpha(0f)
            .setInterpolator(easeInOut)
            .setDuration(duration)
            .setListener(object : DefaultAnimatorListener() {
                override fun onAnimationEnd(animation: Animator) {
                    view.removeAnimatorListener()
                    view.gone()
                    afterAnimation?.invoke()
                }

                override fun onAnimationCancel(animation: Animator) {
                    view.removeAnimatorListener()
                }
            })
            .start()
    }

    /**
     * The default distance is read from the view's height when the call is made. If the view is
     * null or not yet laid out, it is 0, and the view does not move. For example, a height of 120
     * sets translationY to 120, an absolute position rather than an offset added to the current
     * one.
     */
    fun hideDown(
        view: View?,
        transitionY: Float = view?.height?.toFloat() ?: 0f,
        afterAnimation: (() -> Unit)? = null
    ) {
        if (view == null) return
        view.animate()
            .translationY(transitionY)
            .setDuration(200)
            .setListener(object :
                DefaultAnimatorListener() {
                override fun onAnimationEnd(animation: Animator) {
                    afterAnimation?.invoke()
                    view.animate().setListener(null)
                }
            })
            .start()
    }

    /**
     * The null check mirrors the one in animateFadeOut, which this delegates to.
     */
    fun hideEditorAddTagGuideInteraction(
        view: View?,
        afterAnimation: (() -> Unit)? = null
    ) {
        if (view == null) {
            return
        }

        animateFadeOut(view, afterAnimation)
    }

    /**
     * This uses the same 100 ms easeOut fade to alpha 0 as animateFadeOut, with afterAnimation
     * running before the listener is cleared.
     */
    fun hideImageTagInteraction(
        view: View?,
        afterAnimation: (() -> Unit)? = null
    ) {
        if (view == null) return
        view.animate()
            .alpha(0f)
            .setDuration(100L)
            .setInterpolator(easeOut)
            .setListener(object : DefaultAnimatorListener() {
                override fun onAnimationEnd(animation: Animator) {
                    afterAnimation?.invoke()
                    view.animate().setListener(null)
                }

                override fun onAnimationCancel(animation: Animator) {
                    view.animate().setListener(null)
                }
            })
            .start()
    }

    /**
     * The distance is negated, so a height of 120 ends at translationY -120, above the laid-out
     * position.
     */
    fun hideUp(
        view: View?,
        transitionY: Float = view?.height?.toFloat() ?: 0f,
        afterAnimation: (() -> Unit)? = null
    ) {
        if (view == null) return
        view.animate()
            .translationY(-transitionY)
            .setDuration(200)
            .setListener(object :
                DefaultAnimatorListener() {
                override fun onAnimationEnd(animation: Animator) {
                    afterAnimation?.invoke()
                    view.animate().setListener(null)
                }
            })
            .start()
    }

    /**
     * height is an absolute translationY target, not a delta. Calling moveY(view, 50) twice leaves
     * the view at 50 both times.
     */
    fun moveY(view: View?, height: Int, duration: Long = 500L, afterAnimation: (() -> Unit)? = null) {
        if (view == null) return
        view.animate()
            .translationY(height.toFloat())
            .setListener(object : DefaultAnimatorListener() {
                override fun onAnimationEnd(animation: Animator) {
                    afterAnimation?.invoke()
                    view.animate().setListener(null)
                }
            })
            .setDuration(duration)
            .start()
    }

    /**
     * Both axes get the same factor and are scaled about the view's pivot, which is its centre
     * unless a pivot is set. scaleBack returns them to 1.
     */
    fun scale(view: View?, scale: Float) {
        if (view == null) return
        view.animate()
            .scaleX(scale)
            .scaleY(scale)
            .setDuration(200)
            .start()
    }

    fun scaleBack(view: View?) {
        if (view == null) return
        view.animate()
            .scaleX(1f)
            .scaleY(1f)
            .setDuration(200)
            .start()
    }

    /**
     * A translationY of 0 undoes hideDown, hideUp or moveY. updateListener receives the animator
     * on every frame. Both the listener and the update listener are cleared on end, so later
     * animations on this view do not call them.
     */
    fun showBackToFistPosition(
        view: View?,
        afterAnimation: (() -> Unit)? = null,
        updateListener: ((ValueAnimator) -> Unit)? = null
    ) {
        if (view == null) return
        view.animate()
            .translationY(0f)
            .setDuration(200)
            .setUpdateListener { updateListener?.invoke(it) }
            .setListener(object : DefaultAnimatorListener() {
                override fun onAnimationEnd(animation: Animator) {
                    afterAnimation?.invoke()
                    view.animate().setListener(null)
                    view.animate().setUpdateListener(null)
                }
            })
            .start()
    }

    /**
     * The scale is set to 0.94 before visible() so the first frame is already shrunk. With the
     * spring curve, the view grows slightly past 1.0 and settles. Alpha animates from its current
     * value, so a view left at 0 by a hide helper fades back in.
     */
    fun showImageTagInteraction(view: View?) {
        if (view == null) return
        view.scaleX = 0.94F
        view.scaleY = 0.94F
        view.visible()
        view.animate()
            .scaleX(1.0F)
            .scaleY(1.0F)
            .alpha(1.0F)
            .setDuration(300L)
            .setInterpolator(spring)
            .start()
    }

    /**
     * ArgbEvaluator interpolates each ARGB channel, and animatedValue is the resulting Int colour.
     * No duration is set, so ValueAnimator's default applies. With a null view the animator still
     * runs, but each update does nothing.
     */
    fun updateBackgroundColorSmoothly(
        view: View?,
        colorTo: Int,
        colorFrom: Int = Color.WHITE) {
        ValueAnimator.ofObject(ArgbEvaluator(), colorFrom, colorTo).apply {
            addUpdateListener { animator ->
                view?.setBackgroundColor(animator.animatedValue as Int)
            }
        }.start()
    }

}
