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

/**
 * Fades the alpha from [fromAlpha] (0..255) to fully opaque.
 */
fun View.alphaAnimate(fromAlpha: Int, duration: Long) {
    animate().cancel()
    alpha = fromAlpha / 255f
    animate().alpha(1f).setDuration(duration).start()
}

/**
 * Shows the view and fades it in from [fromAlpha] (0..255).
 */
fun View.fadeIn(fromAlpha: Int, duration: Long) {
    visibility = View.VISIBLE
    alphaAnimate(fromAlpha, duration)
}

/**
 * Animates the alpha to [alpha].
 */
fun View.fadeTo(alpha: Float, duration: Long = 300L) {
    animate().cancel()
    animate().alpha(alpha).setDuration(duration).start()
}

fun fade(view: View, alpha: Float, duration: Long = 300L) {
    view.fadeTo(alpha, duration)
}

fun View.setViewAlpha(alpha: Float) {
    animate().cancel()
    this.alpha = alpha
}

/**
 * Slides the view up by [distance] px when [up] is true, back down otherwise.
 */
fun animateSlide(view: View, up: Boolean, distance: Int, duration: Long) {
    view.animate().cancel()
    view.animate().translationY(if (up) -distance.toFloat() else 0f).setDuration(duration).start()
}

/**
 * Moves the view by [offset] px on the y axis when [slide] is true, back to its place otherwise.
 */
fun View.slideTo(slide: Boolean, offset: Float, duration: Long) {
    animate().cancel()
    animate().translationY(if (slide) offset else 0f).setDuration(duration).start()
}

/**
 * Lifts the view by [offsetPx] while [lifted] is true; nothing runs when it is already there.
 */
fun View.translateIfNeeded(lifted: Boolean, offsetPx: Int, duration: Long) {
    val target = if (lifted) -offsetPx.toFloat() else 0f
    if (translationY == target) return
    animate().cancel()
    if (duration <= 0) {
        translationY = target
    } else {
        animate().translationY(target).setDuration(duration).start()
    }
}

fun setVisibilityWithFade(view: View, visibility: Int, duration: Long) {
    view.animateVisibility(visibility, duration)
}

fun setVisibilityAnimated(view: View, visibility: Int, duration: Long) {
    view.animateVisibility(visibility, duration)
}

/**
 * Whether a point in the view's own coordinates lies inside it.
 */
fun View.isPointInside(x: Int, y: Int): Boolean = x in 0 until width && y in 0 until height

@JvmName("isPointInsideOf")
fun isPointInside(view: View, x: Int, y: Int): Boolean = view.isPointInside(x, y)

fun View.isInside(x: Int, y: Int): Boolean = isPointInside(x, y)

fun View.containGesture(x: Int, y: Int): Boolean = isEnabled && isPointInside(x, y)

/**
 * The activity the view's context belongs to, unwrapping context wrappers.
 */
fun View.findActivity(): android.app.Activity? {
    var context = context
    while (context is android.content.ContextWrapper) {
        if (context is android.app.Activity) return context
        context = context.baseContext
    }
    return null
}

/**
 * The view and its descendants that are instances of [clazz], in depth-first order.
 */
fun <T : View> View.findViews(clazz: Class<T>): List<T> {
    val views = mutableListOf<T>()
    fun collect(view: View) {
        if (clazz.isInstance(view)) views.add(clazz.cast(view)!!)
        if (view is android.view.ViewGroup) {
            for (i in 0 until view.childCount) collect(view.getChildAt(i))
        }
    }
    collect(this)
    return views
}

fun <T : View> View.findViewsByType(clazz: Class<T>): List<T> = findViews(clazz)

@Suppress("DEPRECATION")
fun android.os.Vibrator.vibrateCompat(duration: Long) {
    if (android.os.Build.VERSION.SDK_INT >= 26) {
        vibrate(android.os.VibrationEffect.createOneShot(duration, android.os.VibrationEffect.DEFAULT_AMPLITUDE))
    } else {
        vibrate(duration)
    }
}

/**
 * Whether the player is not playing a GLAD ad (see [PlayerExtensionsKt.getIsNotGladAd]).
 */
fun com.naver.prismplayer.player.PrismPlayer?.isNotGladAd(): Boolean = PlayerExtensionsKt.getIsNotGladAd(this)

@JvmName("isNotGladAdOf")
fun isNotGladAd(player: com.naver.prismplayer.player.PrismPlayer?): Boolean = PlayerExtensionsKt.getIsNotGladAd(player)
