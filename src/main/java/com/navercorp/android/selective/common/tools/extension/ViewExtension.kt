/*
 * Extension helpers for Android views that cover click handling, visibility changes, fades, slides
 * and scales, padding, margins and layout params, and vibration. Debounced click listeners share
 * one timestamp held in LastClickTimeManager, so they gate each other across views. The fade
 * helpers share the view's ViewPropertyAnimator, so show clears the listener that hide leaves on
 * it. Slide and fade work beyond the basics is passed to AnimUtils, with the visibility change
 * placed before or after that call. Durations fall back to defaultDuration.
 */
package com.navercorp.android.selective.common.tools.extension

import android.animation.Animator
import android.content.Context
import android.os.Handler
import android.os.SystemClock
import android.os.VibrationEffect
import android.os.Vibrator
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.Interpolator
import android.view.animation.TranslateAnimation
import android.widget.FrameLayout
import android.widget.TextView

import androidx.annotation.DimenRes
import androidx.annotation.LayoutRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.BindingAdapter
import androidx.viewbinding.ViewBinding

import com.airbnb.lottie.LottieAnimationView
import com.navercorp.android.selective.common.configs.CommonManager
import com.navercorp.android.selective.common.tools.AndroidVersion
import com.navercorp.android.selective.common.tools.LastClickTimeManager
import com.navercorp.android.selective.common.tools.utils.AnimUtils
import com.navercorp.android.selective.common.tools.utils.LayoutUtils
import com.navercorp.android.selective.common.tools.utils.ResourceUtils
import com.navercorp.android.selective.common.ui.listener.DefaultAnimationListener
import com.navercorp.android.selective.common.ui.listener.SingleClickListener

/**
 * Ignores a click that comes within 500 ms of the last accepted one. The stamp is written after
 * action runs, so the window counts from when the action finished. For example, a stamp of 10,000
 * ms drops a click at 10,300 ms and accepts one at 10,600 ms. The stamp is shared, so a click on
 * one view also blocks other debounced views.
 */
fun View.setOnClickListenerWithDebounce(action: () -> Unit) {
    setOnClickListener(object : View.OnClickListener {
        override fun onClick(v: View) {
            if (SystemClock.elapsedRealtime() - LastClickTimeManager.lastClickTime < 500L) {
                return
            }
            action()
            LastClickTimeManager.lastClickTime = SystemClock.elapsedRealtime()
        }
    })
}

/**
 * Same debounce as the View version, but attached to the binding's root view and sharing the same
 * global stamp.
 */
fun ViewBinding.setOnClickListenerWithDebounce(action: () -> Unit) {
    root.setOnClickListener(object : View.OnClickListener {
        override fun onClick(v: View) {
            if (SystemClock.elapsedRealtime() - LastClickTimeManager.lastClickTime < 500L) {
                return
            }
            action()
            LastClickTimeManager.lastClickTime = SystemClock.elapsedRealtime()
        }
    })
}

fun View.show(targetAlpha: Float = 1f) = show(defaultDuration, targetAlpha)

/**
 * Alpha is set to 0 before the view is made visible, so it fades in from transparent and does not
 * flash at full alpha. The listener is cleared first because a pending hide() listener would
 * otherwise call gone() when this fade ends.
 */
fun View.show(duration: Long = defaultDuration, targetAlpha: Float = 1f) {
    alpha = 0f
    removeAnimatorListener()
    visible()
    animate().alpha(targetAlpha).setDuration(duration).start()
}

/**
 * The view only becomes GONE, and the callback only runs, when the fade ends normally. On cancel
 * the view stays visible.
 */
fun View.hide(duration: Long = defaultDuration, onAnimationEnd: (() -> Unit)? = null) {
    animate().alpha(0f).setDuration(duration).setListener(object : Animator.AnimatorListener {
        override fun onAnimationRepeat(animation: Animator) {
        }

        override fun onAnimationEnd(animation: Animator) {
            gone()
            onAnimationEnd?.invoke()
            // The view's ViewPropertyAnimator is reused by every animate() call, so the listener
            // is dropped here to keep later animations from hiding the view.
            removeAnimatorListener()
        }

        override fun onAnimationCancel(animation: Animator) {
        }

        override fun onAnimationStart(animation: Animator) {
        }
    }).start()
}

fun View.addPaddingBottom(paddingBottom: Int) {
    setPadding(
        paddingLeft,
        paddingTop,
        paddingRight,
        getPaddingBottom() + paddingBottom
    )
}

fun View.addPaddingTopAsStatusBarHeight() {
    setPaddingTop(paddingTop + LayoutUtils.getStatusBarHeight())
}

/**
 * When attachToRoot is true, inflate has already attached the view. Otherwise the view is inflated
 * with this parent's layout params and added here.
 */
fun ViewGroup.addView(@LayoutRes res: Int, attachToRoot: Boolean = false) {
    val view = LayoutInflater.from(context).inflate(res, this, attachToRoot)
    if (!attachToRoot) {
        addView(view)
    }
}

/**
 * Nothing calls start(). A ViewPropertyAnimator starts itself on the next frame. A null listener
 * also clears any listener set earlier on this view's animator.
 */
fun View.animate(
    interpolator: Interpolator,
    alpha: Float = 1f,
    duration: Long = 300,
    startDelay: Long? = null,
    listener: Animator.AnimatorListener? = null
) {
    val animator = animate().alpha(alpha)
    startDelay?.let {
        animator.startDelay = it
    }
    animator
        .setDuration(duration)
        .setInterpolator(interpolator)
        .setListener(listener)
}

/**
 * A null value leaves the view as it is. False fades out and then sets the view to GONE.
 */
fun View.animateFadeInOrOut(show: Boolean?) {
    if (show == null) {
        return
    } else if (show) {
        AnimUtils.animateFadeIn(this)
    } else {
        AnimUtils.animateFadeOut(this) { gone() }
    }
}

/**
 * A null value hides the view 100 ms later with no callback. True makes an INVISIBLE view visible
 * before it moves back. False calls afterAnimation first and then marks the view INVISIBLE, from
 * the callback passed to hideDown.
 */
fun View.animateHideDownOrReturn(b: Boolean?, afterAnimation: (() -> Unit)? = null) {
    if (b == null) {
        postDelayed({
            invisible()
            AnimUtils.hideDown(this, height.toFloat())
        }, 100)
    } else if (b) {
        if (visibility == View.INVISIBLE) {
            visible()
        }
        AnimUtils.showBackToFistPosition(this) {
            afterAnimation?.invoke()
        }
    } else {
        AnimUtils.hideDown(this, height.toFloat()) {
            afterAnimation?.invoke()
            invisible()
        }
    }
}

/**
 * Mirrors animateHideDownOrReturn with hideUp. Its null branch sets GONE instead of INVISIBLE, yet
 * the true branch only restores INVISIBLE views.
 */
fun View.animateHideUpOrReturn(b: Boolean?, afterAnimation: (() -> Unit)? = null) {
    if (b == null) {
        postDelayed({
            gone()
            AnimUtils.hideUp(this, height.toFloat())
        }, 100)
    } else if (b) {
        if (visibility == View.INVISIBLE) {
            visible()
        }
        AnimUtils.showBackToFistPosition(this) {
            afterAnimation?.invoke()
        }
    } else {
        AnimUtils.hideUp(this, height.toFloat()) {
            afterAnimation?.invoke()
            invisible()
        }
    }
}

fun View.changeSelectedState() {
    isSelected = !isSelected
}

/**
 * Returns 0 when there is no context or resources. Otherwise it returns the dimension in pixels as
 * a float.
 */
fun View.getDimen(dimenRes: Int): Float {
    if (context == null) {
        return 0F
    }
    return context.resources?.getDimension(dimenRes)
        ?: 0F
}

fun View.getDimensionPixelOffset(@DimenRes dimenResID: Int): Int {
    return context.resources.getDimensionPixelOffset(dimenResID)
}

fun View.getDimensionPixelSize(dimenRes: Int): Int {
    if (context == null) {
        return 0
    }
    return context?.resources?.getDimensionPixelSize(dimenRes) ?: 0
}

fun View.gone() {
    visibility = View.GONE
}

/**
 * Slides the view down by its own height, from 0 to 1.0 of self on Y with X fixed, and sets it to
 * GONE when the animation ends. This is a view animation, so only the drawing moves and the layout
 * bounds stay put.
 */
fun View.hideToBottom(duration: Long = defaultDuration) {
    val animation: Animation = TranslateAnimation(
        Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
        Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f
    )
    animation.duration = duration
    animation.setAnimationListener(object : DefaultAnimationListener() {
        override fun onAnimationEnd(anim: Animation?) {
            this@hideToBottom.visibility = View.GONE
        }
    })
    startAnimation(animation)
}

fun View.invisible() {
    visibility = View.INVISIBLE
}

fun <T : View> T.onClick(block: () -> Unit): T {
    this.setOnClickListener {
        block.invoke()
    }
    return this
}

/**
 * Hooks the data-binding attribute to the shared 500 ms debounce, so it blocks together with every
 * other debounced view.
 */
@BindingAdapter("onClickWidthDebounce")
fun onClickWidthDebounce(view: View, clickAction: View.OnClickListener) {
    view.setOnClickListenerWithDebounce { clickAction.onClick(view) }
}

/**
 * With requireAll false, a missing singleClickDuration arrives as null and defaults to 500 ms.
 */
@BindingAdapter(value = ["onSingleClick", "singleClickDuration"], requireAll = false)
fun onSingleClick(view: View, clickAction: View.OnClickListener, duration: Long?) {
    view.setOnClickListener(SingleClickListener(duration ?: 500) {
        clickAction.onClick(it)
    })
}

/**
 * A null value does nothing. False cancels playback before hiding the view.
 */
fun LottieAnimationView.playAnimation(play: Boolean?) {
    if (play == null) {
        return
    }
    if (play) {
        visible()
        playAnimation()
    } else {
        cancelAnimation()
        gone()
    }
}

fun View.removeAnimatorListener() {
    animate().setListener(null)
}

/**
 * Jumps to 1.1x scale and shrinks back to 1x. scaleUp goes the other way, from 1x to 1.1x.
 */
fun View.scaleDown(duration: Long = defaultDuration) {
    scaleX = 1.1f
    scaleY = 1.1f
    visibility = View.VISIBLE
    animate().scaleY(1f).scaleX(1f).setDuration(duration).start()
}

fun View.scaleUp(duration: Long = defaultDuration) {
    scaleX = 1f
    scaleY = 1f
    visibility = View.VISIBLE
    animate().scaleY(1.1f).scaleX(1.1f).setDuration(duration).start()
}

fun View.setEmptyOnClickListener() {
    setOnClickListener { }
}

/**
 * Replaces the params with new FrameLayout params. Width and height carry over, defaulting to
 * MATCH_PARENT and WRAP_CONTENT when there are none, but margins and other fields are dropped.
 */
fun View.setFrameLayoutGravity(gravity: Int) {
    val lp = layoutParams
    val width = (lp?.width ?: ViewGroup.LayoutParams.MATCH_PARENT)
    val height = lp?.height ?: ViewGroup.LayoutParams.WRAP_CONTENT
    layoutParams = FrameLayout.LayoutParams(width, height, gravity)
}

/**
 * Only ConstraintLayout params are changed. Assigning them back through setLayoutParams triggers a
 * new layout pass.
 */
fun View.setGoneTopMargin(margin: Int) {
    val lp = (layoutParams as? ConstraintLayout.LayoutParams)?.apply {
        goneTopMargin = margin
    }
    if (lp != null) {
        layoutParams = lp
    }
}

/**
 * Does nothing when the view has no layout params yet.
 */
fun View.setHeight(height: Int) {
    layoutParams = layoutParams?.apply {
        this.height = height
    } ?: return
}

/**
 * Adds to the current start margin rather than replacing it, after converting dp to px. The hard
 * cast fails if the params are missing or are not margin params.
 */
fun View.setMarginStart(dp: Int) {
    layoutParams = (layoutParams as ViewGroup.MarginLayoutParams).apply {
        marginStart += ResourceUtils.dpToPx(dp)
    }
}

/**
 * Adds the status bar height to the existing top margin, so calling it twice doubles the offset.
 */
fun View.setMarginTopAsStatusBarHeight() {
    layoutParams = (layoutParams as ViewGroup.MarginLayoutParams).apply {
        topMargin += LayoutUtils.getStatusBarHeight()
    }
}

fun View.setMatchConstraintPercentHeight(percent: Float) {
    val lp = (layoutParams as? ConstraintLayout.LayoutParams)?.apply {
        matchConstraintPercentHeight = percent
    }
    if (lp != null) {
        layoutParams = lp
    }
}

/**
 * Counts below 1 are ignored. A count of 1 switches to single-line mode, and larger counts allow
 * wrapping up to that many lines.
 */
fun TextView.setMaxLinesAndEllipsizeEnd(lineCount: Int) {
    if (lineCount < 1) {
        return
    }

    isSingleLine = (lineCount == 1)
    maxLines = (lineCount)
    ellipsize = TextUtils.TruncateAt.END
}

fun ViewBinding.setOnClickListener(onClick: () -> Unit) {
    root.setOnClickListener {
        onClick()
    }
}

/**
 * Changes only the top padding and keeps the other three sides.
 */
fun View.setPaddingTop(paddingTop: Int) {
    setPadding(
        paddingLeft,
        paddingTop,
        paddingRight,
        paddingBottom
    )
}

/**
 * A null value leaves visibility as it is. The same null rule holds for the three setters below.
 */
infix fun View.setVisibilityTrueGone(b: Boolean?) {
    if (b == null) {
        return
    }
    visibility = b.then(View.GONE) ?: View.VISIBLE
}

fun View.setVisibilityTrueInvisibleFalseVisible(b: Boolean?) {
    if (b == null) {
        return
    }
    visibility = b.then(View.INVISIBLE) ?: View.VISIBLE
}

fun View.setVisibilityTrueVisible(b: Boolean?) {
    if (b == null) {
        return
    }
    visibility = b.then(View.VISIBLE) ?: View.GONE
}

fun View.setVisibilityTrueVisibleFalseInvisible(b: Boolean?) {
    if (b == null) {
        return
    }
    visibility = b.then(View.VISIBLE) ?: View.INVISIBLE
}

fun View.setWidth(width: Int) {
    layoutParams = layoutParams?.apply {
        this.width = width
    } ?: return
}

fun View.showFromBottom(duration: Long = defaultDuration) {
    visibility = View.VISIBLE
    val animation: Animation = TranslateAnimation(
        Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
        Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f
    )
    animation.duration = duration
    startAnimation(animation)
}

/**
 * Does nothing without a context or a vibrator service. It vibrates once for 100 ms, through
 * VibrationEffect on Oreo and later and through the older duration call before that.
 */
fun vibrate(context: Context? = CommonManager.context) {
    if (context == null) {
        return
    }

    val v = context.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator
    if (v == null) {
        return
    } else if (AndroidVersion.isOreoOrHigher) {
        v.vibrate(VibrationEffect.createOneShot(100, VibrationEffect.DEFAULT_AMPLITUDE))
    } else {
        @Suppress("DEPRECATION")
        v.vibrate(100)
    }
}

/**
 * Like animateHideDownOrReturn, but it uses GONE and also restores a GONE view on true. The null
 * branch posts through a Handler on the calling thread's looper, not through the view.
 */
fun View.viewAnimateTranslationY(b: Boolean?, afterAnimation: (() -> Unit)? = null) {
    if (b == null) {
        Handler().postDelayed({
            gone()
            AnimUtils.hideDown(this, height.toFloat())
        }, 100)
    } else if (b) {
        if (visibility == View.GONE || visibility == View.INVISIBLE) {
            visible()
        }
        AnimUtils.showBackToFistPosition(this) {
            afterAnimation?.invoke()
        }
    } else {
        AnimUtils.hideDown(this, height.toFloat()) {
            afterAnimation?.invoke()
            gone()
        }
    }
}

/**
 * An empty argument list changes nothing.
 */
fun viewsGoneAll(vararg views: View) {
    views.forEach {
        it.visibility = View.GONE
    }
}

fun viewsVisibleAll(vararg views: View) {
    views.forEach {
        it.visibility = View.VISIBLE
    }
}

fun View.visible() {
    visibility = View.VISIBLE
}

/**
 * The default length in milliseconds for the fade, slide and scale helpers above.
 */
const val defaultDuration = 200L
