/*
 * Extension functions and helpers that apply visibility, size, margin, text, image and click
 * changes to Android views and animate them with view animations, ViewPropertyAnimator and
 * ObjectAnimator. Most helpers act on the receiver at once; some set up listeners that act later,
 * such as throttled click handlers, one-shot layout listeners, scroll listeners and Glide targets.
 * Several fade and slide helpers set a listener on the view's shared ViewPropertyAnimator and
 * clear it from inside their own callbacks. The visibility helpers treat a null argument as "leave
 * unchanged", and the constraint setters do nothing unless the parent is a ConstraintLayout. Some
 * helpers change private RecyclerView, DrawerLayout and ViewDragHelper fields through reflection,
 * and errors are logged or reported rather than thrown.
 */
package com.navercorp.android.selective.livecommerceviewer.tools.extension

import android.annotation.SuppressLint
import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.Outline
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.os.SystemClock
import android.os.VibrationEffect
import android.os.Vibrator
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.UnderlineSpan
import android.util.Property
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.MarginLayoutParams
import android.view.ViewOutlineProvider
import android.view.ViewStub
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.Interpolator
import android.view.animation.LinearInterpolator
import android.view.animation.ScaleAnimation
import android.view.animation.TranslateAnimation
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import androidx.annotation.IntRange
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.text.HtmlCompat
import androidx.core.view.ViewCompat
import androidx.core.view.animation.PathInterpolatorCompat
import androidx.core.view.updateLayoutParams
import androidx.customview.widget.ViewDragHelper
import android.view.Gravity
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.viewbinding.ViewBinding
import androidx.viewpager2.widget.ViewPager2

import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkManager
import com.navercorp.android.selective.livecommerceviewer.prismplayer.ui.ShoppingLiveCustomOverlayLayout
import com.navercorp.android.selective.livecommerceviewer.tools.AndroidVersion
import com.navercorp.android.selective.livecommerceviewer.tools.ShoppingLiveViewerKeyboardHelper
import com.navercorp.android.selective.livecommerceviewer.tools.WordBreakTransformationMethod
import com.navercorp.android.selective.livecommerceviewer.tools.glide.createRequestOptions
import com.navercorp.android.selective.livecommerceviewer.tools.glide.loadDrawable
import com.navercorp.android.selective.livecommerceviewer.tools.logger.Logger
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger
import com.navercorp.android.selective.livecommerceviewer.tools.utils.AccessibilityDelegateTypes
import com.navercorp.android.selective.livecommerceviewer.tools.utils.AnimUtils
import com.navercorp.android.selective.livecommerceviewer.tools.utils.LayoutUtils
import com.navercorp.android.selective.livecommerceviewer.tools.utils.ResourceUtils
import com.navercorp.android.selective.livecommerceviewer.tools.utils.UrlUtils
import com.navercorp.android.selective.livecommerceviewer.tools.utils.setAccessibilityDelegate
import com.navercorp.android.selective.livecommerceviewer.ui.common.GestureDetectHelper
import com.navercorp.android.selective.livecommerceviewer.ui.common.listener.DefaultAnimationListener
import com.navercorp.android.selective.livecommerceviewer.ui.common.listener.DefaultAnimatorListener
import com.navercorp.android.selective.livecommerceviewer.ui.common.player.ShoppingLiveViewerPlayerViewModel

import kotlin.math.ceil
import kotlin.math.max

/**
 * Default length in milliseconds for fadeIn, fadeOut, slideUpIn and slideUp when the caller gives
 * none.
 */
const val defaultDuration = 200L
const val viewLogTag = "ViewExtension"
const val textViewLogTag = "TextViewExtension"
/**
 * Default length in milliseconds for fadeInAnimated and animateAlpha.
 */
const val mediumDuration = 300L
/**
 * Cubic Bezier easing from (0,0) to (1,1) with control points (0.47,0) and (0.17,1); slideUpIn and
 * fadeInAnimated use it by default.
 */
val defaultInterpolator: Interpolator = PathInterpolatorCompat.create(0.47f, 0f, 0.17f, 1f)

/**
 * Sets a click listener that ignores the clicked view and returns the receiver with its own type,
 * so the call can be chained where the view is built.
 */
fun <T : View> T.setClickAndReturn(block: () -> Unit): T {
    setOnClickListener { block() }
    return this
}

/**
 * True if the view can scroll down (1) or up (-1), which means it has any vertical scroll range
 * left.
 */
fun View.canScrollVertically(): Boolean = canScrollVertically(1) || canScrollVertically(-1)

fun View.canScrollHorizontally(): Boolean = canScrollHorizontally(1) || canScrollHorizontally(-1)

fun View.fadeInTo(targetAlpha: Float = 1f) = fadeIn(defaultDuration, targetAlpha)

/**
 * Alpha is reset to 0 before the view becomes VISIBLE, so the fade always starts fully transparent
 * even when the view was partly visible, and it never flashes at its old alpha.
 */
fun View.fadeIn(duration: Long = defaultDuration, targetAlpha: Float = 1f) {
    alpha = 0f
    visibility = View.VISIBLE
    animate()
        .alpha(targetAlpha)
        .setDuration(duration)
        .start()
}

fun View.fadeOut(
    duration: Long = defaultDuration,
    isInvisible: Boolean = false,
    onEnd: (() -> Unit)? = null
) {
    // The end listener sets GONE, or INVISIBLE when isInvisible is true, only after alpha reaches
    // 0. Then it clears itself, because ViewPropertyAnimator keeps its listener for later
    // animate() calls on this view.
    animate()
        .alpha(0f)
        .setDuration(duration)
        .setListener(object : DefaultAnimatorListener() {
            override fun onAnimationEnd(animation: Animator) {
                visibility = if (isInvisible) View.INVISIBLE else View.GONE
                onEnd?.invoke()
                clearAnimatorListener()
            }
        }).start()
}

/**
 * Pops the view up to 1.15x and back to its size.
 */
fun View?.playPopAnimation(scaleUpDuration: Long = 100L, scaleDownDuration: Long = 180L) {
    val view = this ?: return
    val set = AnimationSet(true)
    val scaleUp = ScaleAnimation(
        0f, 1.15f, 0f, 1.15f,
        Animation.RELATIVE_TO_SELF, 0.5f,
        Animation.RELATIVE_TO_SELF, 0.5f
    )
    // Both scales pivot on the view's centre, because RELATIVE_TO_SELF is 0.5, so the pop grows
    // outward from the middle.
    scaleUp.duration = scaleUpDuration
    // Composed after scaleUp, which holds 1.15x once it ends, so 1 to 1/1.15 brings the view
    // back to its size.
    val scaleDown = ScaleAnimation(
        1f, 1f / 1.15f, 1f, 1f / 1.15f,
        Animation.RELATIVE_TO_SELF, 0.5f,
        Animation.RELATIVE_TO_SELF, 0.5f
    )
    scaleDown.duration = scaleDownDuration
    // The offset queues scaleDown to start when scaleUp ends. With the defaults it runs from 100
    // ms to 280 ms.
    scaleDown.startOffset = scaleUpDuration
    set.addAnimation(scaleUp)
    set.addAnimation(scaleDown)
    set.interpolator = AccelerateDecelerateInterpolator()
    view.startAnimation(set)
}

fun View.hide() {
    visibility = View.GONE
}

fun View.show() {
    visibility = View.VISIBLE
}

fun View.setInvisible() {
    visibility = View.INVISIBLE
}

/**
 * Acts only when the view is VISIBLE: it stops any running view Animation and sets INVISIBLE (not
 * GONE), then calls notify. A view that is already hidden gets no callback.
 */
fun View.hideIfShown(notify: (() -> Unit)? = null) {
    if (visibility == View.VISIBLE) {
        animation?.let {
            clearAnimation()
        }
        setInvisible()
        notify?.invoke()
    }
}

fun View.setVisibleAnimated(
    visible: Boolean?,
    invisibleMode: Boolean = false,
    animated: Boolean = false,
    animDuration: Long = 200L
) {
    // A null visible means "no change requested" and returns before touching the view.
    visible ?: return

    if (!animated) {
        // Without animation, invisibleMode picks INVISIBLE rather than GONE for the hidden state.
        if (invisibleMode) applyInvisibleIfSet(visible) else applyVisibleIfSet(visible)
        return
    }

    if (visible) {
        // Skips the fade when the view is already VISIBLE, because fadeIn would reset alpha to 0
        // and make it flicker.
        if (visibility == View.VISIBLE) return
        fadeIn(duration = animDuration)
    } else {
        // Fades out only a view that is VISIBLE now; a view that is already hidden is left alone.
        if (visibility == View.VISIBLE) fadeOut(
            duration = animDuration,
            isInvisible = invisibleMode
        )
    }
}

/**
 * A null argument leaves visibility untouched; otherwise ifTrue picks the state for true and the
 * elvis gives VISIBLE.
 */
fun View.applyVisibilityIfSet(isInvisible: Boolean?) {
    isInvisible ?: return
    visibility = isInvisible.ifTrue(View.INVISIBLE) ?: View.VISIBLE
}

infix fun View.applyVisibleIfSet(isVisible: Boolean?) {
    isVisible ?: return
    visibility = isVisible.ifTrue(View.VISIBLE) ?: View.GONE
}

infix fun View.applyGoneIfSet(isGone: Boolean?) {
    isGone ?: return
    visibility = isGone.ifTrue(View.GONE) ?: View.VISIBLE
}

fun View.applyInvisibleIfSet(isVisible: Boolean?) {
    isVisible ?: return
    visibility = isVisible.ifTrue(View.VISIBLE) ?: View.INVISIBLE
}

fun View.setSizeFromDimen(@DimenRes dimenResId: Int) = setSize(context.getDimens(dimenResId))

fun View.setSize(size: Int) {
    // Edits the current layout params in place and assigns them back, which makes the view request
    // a new layout. A view with no layout params yet is left unchanged.
    layoutParams = layoutParams?.also {
        it.width = size
        it.height = size
    } ?: return
}

fun View.setLayoutWidth(value: Int) {
    // The cast throws ClassCastException unless the parent gives ConstraintLayout.LayoutParams, so
    // this suits only direct children of a ConstraintLayout.
    layoutParams = (layoutParams as ConstraintLayout.LayoutParams).apply {
        this.width = value
    }
}

fun View.setWidth(width: Int) {
    layoutParams = layoutParams?.apply {
        this.width = width
    } ?: return
}

fun View.setHeight(height: Int) {
    layoutParams = layoutParams?.also {
        it.height = height
    } ?: return
}

/**
 * Sets the margins of a MarginLayoutParams, keeping the current value for each null one.
 * @param marginStart to want to set as the start margin
 * @param marginTop to want to set as the top margin
 * @param marginEnd to want to set as the end margin
 * @param marginBottom to want to set as the bottom margin
 */
fun View.setMargins(
    marginStart: Int? = null,
    marginTop: Int? = null,
    marginEnd: Int? = null,
    marginBottom: Int? = null
) {
    // Does nothing when the view has no MarginLayoutParams, for example before it is attached to a
    // parent.
    val params = (layoutParams as? MarginLayoutParams) ?: return
    params.setMargins(
        marginStart ?: params.marginStart,
        marginTop ?: params.topMargin,
        marginEnd ?: params.marginEnd,
        marginBottom ?: params.bottomMargin
    )
}

fun View.getDimensionPixelSize2(dimenRes: Int): Int {
    // Returns 0 when the context is null instead of reading resources.
    if (context == null) return 0
    return context.resources.getDimensionPixelSize(dimenRes)
}

fun View.createPropertyAnimator(
    durationMs: Long,
    startDelayMs: Long = 0L,
    property: Property<View, Float>,
    vararg values: Float,
    onStart: (() -> Unit)? = null,
    onEnd: (() -> Unit)? = null
): ObjectAnimator {
    // The animator is returned without being started, so the caller calls start() and can combine
    // it with others. onStart and onEnd run from the animator's listener on each start and end.
    val animator = ObjectAnimator.ofFloat(this, property, *values).apply {
        interpolator = AnimUtils.DEFAULT_INTERPOLATOR
        duration = durationMs
        startDelay = startDelayMs
        addListener(object : DefaultAnimatorListener() {
            override fun onAnimationStart(animation: Animator) {
                onStart?.invoke()
            }

            override fun onAnimationEnd(animation: Animator) {
                onEnd?.invoke()
            }
        })
    }
    return animator
}

fun View?.getVisibleRectOnScreen(): Rect {
    val rect = Rect()
    // A null view yields an empty Rect (all zeros).
    this ?: return rect
    this.getGlobalVisibleRect(rect)
    return rect
}

fun View.isTouchInside(eventX: Float?, eventY: Float?): Boolean {
    // A view that is not VISIBLE never counts as touched, nor does a missing coordinate. The
    // coordinates are truncated to Int and tested against the view's visible rect in global
    // coordinates, so the caller must pass them in that same space.
    if (this.visibility != View.VISIBLE || eventX == null || eventY == null) return false
    val location = Rect()
    this.getGlobalVisibleRect(location)
    return location.contains(eventX.toInt(), eventY.toInt())
}

/**
 * Make this view empty click listener.
 * can use like a dimmed view click.
 * */
fun View.setEmptyClickListener() {
    setOnClickListener {}
}

@SuppressLint("ClickableViewAccessibility")
fun View.initGestureDetectHelper(
    isEventConsumed: Boolean = true,
    onDown: (() -> Unit)? = null,
    onMove: ((deltaX: Float, deltaY: Float) -> Unit)? = null,
    onUp: (() -> Unit)? = null,
    onSingleTap: ((MotionEvent) -> Unit)? = null,
    onSwipeX: ((isLeft: Boolean) -> Unit)? = null,
    onSwipeY: ((isUp: Boolean) -> Unit)? = null
) {
    val listener = object :
        GestureDetectHelper.GestureDetectHelperListener {

        // Last raw pointer position, kept for each listener, so every MOVE reports the distance
        // from the previous event and not from the DOWN.
        var lastX = 0f
        var lastY = 0f

        override fun onTouch(event: MotionEvent) {
            when (event.action) {
                MotionEvent.ACTION_UP -> {
                    Logger.debugLog("initGestureDetectHelper", "onTouch > up")
                    onUp?.invoke()
                }

                MotionEvent.ACTION_DOWN -> {
                    onDown?.invoke()
                    lastX = event.rawX
                    lastY = event.rawY
                    Logger.debugLog("initGestureDetectHelper", "onTouch > down > lastX:$lastX lastY:$lastY")
                }

                // Example: DOWN at rawX 100, then MOVEs at 110 and 125, give deltaX 10 and then
                // 15. The sum of all deltas equals the total drag.
                MotionEvent.ACTION_MOVE -> {
                    val newX: Float = event.rawX
                    val newY: Float = event.rawY
                    val deltaX = newX - lastX
                    val deltaY = newY - lastY
                    Logger.debugLog("initGestureDetectHelper", "onTouch > move > newX:$newX newY:$newY > deltaX:$deltaX deltaY:$deltaY")
                    onMove?.invoke(deltaX, deltaY)
                    lastX = newX
                    lastY = newY
                }

                else -> {
                    Logger.debugLog("initGestureDetectHelper", "onTouch > action:${event.action}")
                }
            }
        }

        override fun onSwipeUp(eventStart: MotionEvent, eventFinish: MotionEvent) {
            Logger.debugLog("initGestureDetectHelper", "onFlingUp")
            onSwipeY?.invoke(true)
        }

        override fun onSwipeDown(eventStart: MotionEvent, eventFinish: MotionEvent) {
            Logger.debugLog("initGestureDetectHelper", "onFlingDown")
            onSwipeY?.invoke(false)
        }

        override fun onSwipeRight(eventStart: MotionEvent, eventFinish: MotionEvent) {
            Logger.debugLog("initGestureDetectHelper", "onSwipeLeft")
            // A right swipe reports isLeft = false and a left swipe reports true. onSwipeUp and
            // onSwipeDown map the same way to isUp.
            onSwipeX?.invoke(false)
        }

        override fun onSwipeLeft(eventStart: MotionEvent, eventFinish: MotionEvent) {
            Logger.debugLog("initGestureDetectHelper", "onSwipeRight")
            onSwipeX?.invoke(true)
        }

        override fun onSingleTapConfirmed(event: MotionEvent) {
            Logger.debugLog("initGestureDetectHelper", "onSingleTapConfirmed")
            onSingleTap?.invoke(event)
        }
    }

    val gestureDetectHelper = GestureDetectHelper(context, listener)
    // Every touch goes to the helper. The returned flag decides whether the view's own
    // onTouchEvent also runs: when isEventConsumed is true, normal clicks and long clicks on this
    // view no longer fire.
    setOnTouchListener { _, event ->
        gestureDetectHelper.onTouchEvent(event)
        isEventConsumed
    }
}

/**
 * Runs [action] with the view's location on screen once the view has been laid out.
 * @param action action
 */
fun View.doAfterLayout(action: (viewLocation: IntArray) -> Unit) {
    val view = this
    (if (ViewCompat.isLaidOut(view) && !view.isLayoutRequested) {
        val viewLocation = intArrayOf(0, 0)
        view.getLocationOnScreen(viewLocation)
        action(viewLocation)
    } else {
        view.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(
                v: View, left: Int, top: Int, right: Int, bottom: Int,
                oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
            ) {
                // The listener removes itself first, so action runs once and not on every later
                // relayout.
                v.removeOnLayoutChangeListener(this)
                val viewLocation = intArrayOf(0, 0)
                view.getLocationOnScreen(viewLocation)
                action(viewLocation)
            }
        })
    })
}

/**
 * Installs an outline provider and clips the view to it. The radius is converted from dp to pixels
 * each time the outline is asked for, so it follows the view's current size.
 */
fun View.setRoundedOutline(radiusDp: Int, roundStyle: RoundStyle = RoundStyle.TOP_ONLY) {
    this.outlineProvider = object : ViewOutlineProvider() {
        override fun getOutline(view: View?, outlineRect: Outline?) {
            val w: Int = view?.width ?: 0
            val h: Int = view?.height ?: 0
            val r = radiusDp.dpIntToPx()
            when (roundStyle) {
                RoundStyle.ALL -> outlineRect?.setRoundRect(0, 0, w, h, r.toFloat())
                // The rounded rect reaches r pixels below the view's bottom, so the lower corners
                // fall outside the clip. Example: h = 100 and r = 16 give a rect from 0 to 116;
                // clipping at 100 leaves square bottom corners and only the top ones rounded.
                RoundStyle.TOP_ONLY -> outlineRect?.setRoundRect(0, 0, w, h + r, r.toFloat())
            }
        }
    }
    this.clipToOutline = true
}

/**
 * Replaces the top padding with the status bar height rather than adding to it, so calling it
 * twice does not double the padding.
 */
fun View.setPaddingTopToStatusBar() = setPadding(
    paddingStart, LayoutUtils.getStatusBarHeight(),
    paddingEnd, paddingBottom
)

fun View.setMarginTopToStatusBar() = setMargins(
    marginTop = LayoutUtils.getStatusBarHeight()
)

fun View.setHeightToStatusBar() = setHeight(LayoutUtils.getStatusBarHeight())

fun View?.showKeyboard(): Boolean {
    this ?: return false
    return try {
        val inputMethodManager =
            this.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Returns what showSoftInput reports. Any exception, such as a missing system service, is
        // logged and gives false.
        inputMethodManager.showSoftInput(this, InputMethodManager.SHOW_FORCED)
    } catch (t: Throwable) {
        Logger.error(viewLogTag, "error while show keyboard", t)
        false
    }
}

fun View?.hideKeyboard(): Boolean {
    this ?: return false
    // Focus is cleared before hiding, so a focused text field does not take the keyboard back.
    this.clearFocus()
    return try {
        val inputMethodManager =
            this.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Uses the application window token, and returns true only if the keyboard was actually
        // hidden by this request.
        inputMethodManager.hideSoftInputFromWindow(this.applicationWindowToken, 0)
    } catch (t: Throwable) {
        Logger.error(viewLogTag, "error while hide keyboard", t)
        false
    }
}

fun View.setThrottledClickListener(
    throttleTime: Long = 500,
    useAreaPosition: Boolean = false,
    action: (location: IntArray) -> Unit
) {
    this.setOnClickListener(object : View.OnClickListener {
        // State kept for each listener. Starting at 0 lets the first click through, because
        // elapsedRealtime is normally well past throttleTime.
        private var lastClickTime = 0L
        override fun onClick(v: View) {
            // Example with throttleTime 500: an action finishing at 10,000 ms blocks clicks until
            // 10,500 ms, so a click at 10,300 is dropped and one at 10,600 runs.
            if (SystemClock.elapsedRealtime() - lastClickTime < throttleTime) return
            if (useAreaPosition) {
                val realLocation = intArrayOf(0, 0)
                this@setThrottledClickListener.getLocationOnScreen(realLocation)
                action(realLocation)
            } else {
                // Without useAreaPosition the action receives an empty array, so callers must not
                // index into it.
                action(intArrayOf())
            }
            // The time is recorded after the action returns, so the throttle window counts from
            // the end of a slow action rather than from the tap.
            lastClickTime = SystemClock.elapsedRealtime()
        }
    })
}

fun View.onClickIfKeyboardHidden(clickAction: () -> Unit) {
    this.setThrottledClickListener {
        // If the click closed the keyboard, it is used up only for that; clickAction runs only
        // when no keyboard was hidden.
        if (hideKeyboard()) return@setThrottledClickListener
        clickAction()
    }
}

/**
 * Sets the text and, if the text is not ellipsized, fits the view width to the text width.
 * @param text text string
 */
fun TextView.setTextFitWidth(text: String) {
    // measure the text's width
    if (this.ellipsize == null) {
        // The text is measured with the view's own paint and rounded up so nothing is cut off: a
        // width of 57.3 px becomes 58. Layout params are written back only when the width changes,
        // and a zero width (empty text) leaves them alone.
        val textWidth = ceil(paint.measureText(text)).toInt()
        if (textWidth > 0 && this.layoutParams.width != textWidth) {
            val layoutParams = layoutParams
            layoutParams.width = textWidth
            this.layoutParams = layoutParams
        }
    }
    // Text is assigned only when it differs, which avoids a needless relayout.
    if (this.text != text) {
        this.text = text
    }
}

fun TextView.setTextSizePx(px: Float) = setTextSize(TypedValue.COMPLEX_UNIT_PX, px)

fun TextView.setTextSizeDp(dp: Float) = setTextSize(TypedValue.COMPLEX_UNIT_DIP, dp)

/**
 * make urls in the text of this text view clickable
 * @param onClickLink listener
 */
fun TextView.setLinkText(onClickLink: ((url: String) -> Unit)? = null) {
    // set clickable content
    text =
        UrlUtils.makeClickableUrls(text.toString(), currentTextColor, onClickLink)
    // LinkMovementMethod makes the TextView send taps to the clickable spans; without it the links
    // are drawn but do not react.
    movementMethod = LinkMovementMethod()
}

/**
 * make specific part of text underline in this text view
 * @param target target string
 */
fun TextView.makeUnderLine(target: String?) {
    // get origin textView text
    val textString = text
    // Returns without change for a null or blank target, or one the text does not contain.
    if (target.isNullOrBlank() || !textString.contains(target)) return
    try {
        val spannableStringBuilder = SpannableStringBuilder(textString)

        // start of target
        val start: Int = textString.indexOf(target)

        // end of target
        val end = start + target.length

        // set underline in target's position
        spannableStringBuilder.setSpan(UnderlineSpan(), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // Only the first occurrence is underlined: for "Terms and Terms" with target "Terms" the
        // span covers indices 0 to 5. Existing spans are kept, because the builder copies the
        // current text.
        text = spannableStringBuilder
    } catch (e: Throwable) {
        ShoppingLiveViewerLogger.reportError(
            textViewLogTag,
            "TextViewExtension > makeUnderLine() > textString:${textString} > target:${target}",
            e
        )
    }
}

fun TextView.setAlphaByVisible(isVisible: Boolean) {
    // Changes only alpha: the view keeps its visibility, its layout space and its touch handling.
    this.alpha = if (isVisible) 1f else 0f
}

fun TextView.setHtmlText(text: String) {
    // Legacy mode separates block elements such as paragraphs with blank lines.
    this.text = HtmlCompat.fromHtml(text, HtmlCompat.FROM_HTML_MODE_LEGACY)
}

fun TextView.setTextColorRes(@ColorRes resId: Int) {
    setTextColor(ResourcesCompat.getColor(this.resources, resId, null))
}

fun TextView.setTextColorWithString(colorString: String?) {
    // A null string keeps the current color. A string that Color.parseColor rejects throws, is
    // reported and leaves the color unchanged.
    colorString ?: return
    try {
        setTextColor(Color.parseColor(colorString))
    } catch (e: Throwable) {
        ShoppingLiveViewerLogger.reportError(
            textViewLogTag,
            "TextViewExtension > setTextColorWithString > colorString:${colorString} > message:${e.message}",
            e
        )
    }
}

fun TextView.setTextOrGone(content: String?) {
    text = content
    // The text is set even when blank; the view becomes GONE for null or blank content and VISIBLE
    // otherwise.
    applyGoneIfSet(content.isNullOrBlank())
}

fun TextView.setDrawableFromUrl(
    resId: Int = 0,
    imageUrl: String = "",
    widthDp: Int = 28,
    heightDp: Int = 28,
    side: TextViewDrawableDirection = TextViewDrawableDirection.LEFT
) {
    // A resource id takes priority over the URL. With neither, the function returns before any
    // Glide request.
    when {
        resId != 0 -> {
            Glide.with(this)
                .load(resId)
                .apply(createRequestOptions())
        }

        imageUrl.isNotEmpty() -> {
            Glide.with(this)
                .load(imageUrl)
                .apply(createRequestOptions())
        }

        else -> return
    }.run {
        // Glide loads at the requested dp size converted to pixels. The result replaces all four
        // compound drawables and fills only the chosen side, using the drawable's intrinsic
        // bounds.
        into(object : CustomTarget<Drawable>(widthDp.dpIntToPx(), heightDp.dpIntToPx()) {
            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                when (side) {
                    TextViewDrawableDirection.LEFT -> setCompoundDrawablesWithIntrinsicBounds(
                        resource,
                        null,
                        null,
                        null
                    )

                    TextViewDrawableDirection.TOP -> setCompoundDrawablesWithIntrinsicBounds(
                        null,
                        resource,
                        null,
                        null
                    )

                    TextViewDrawableDirection.RIGHT -> setCompoundDrawablesWithIntrinsicBounds(
                        null,
                        null,
                        resource,
                        null
                    )

                    TextViewDrawableDirection.BOTTOM -> setCompoundDrawablesWithIntrinsicBounds(
                        null,
                        null,
                        null,
                        resource
                    )
                }
            }

            // The drawable stays on the TextView when Glide clears the request.
            override fun onLoadCleared(placeholder: Drawable?) {}
        })
    }
}

/**
 * make target in text bold in this text view
 * @param nudgeText target string which should be bold font
 */
fun TextView.setNudgeText(nudgeText: String) {
    // what will be shown
    val noticeStringBuilder = ResourceUtils.getFormattedString(R.string.t7, nudgeText)

    // make the nudge text bold
    this.text = makeBoldTarget(noticeStringBuilder, nudgeText)
}

/**
 * Checks only the line at maxLines - 1. A maxLines of 0 or below returns false, and getMaxLines
 * reports -1 when the height limit is not set in lines.
 */
fun TextView.isEllipsized(): Boolean {
    val layout = this.layout
    val lastLineIndex = this.maxLines - 1
    if(lastLineIndex < 0) {
        return false
    }

    // Before the first layout the layout is null, so this returns false until the view has been
    // measured.
    return layout?.getEllipsisCount(lastLineIndex)?.let {
        it > 0
    } ?: false
}

fun TextView.setWordBreakText(text: String) {
    setText(text)
    // The transformation changes how the text is displayed; the stored text stays the plain
    // string.
    transformationMethod = WordBreakTransformationMethod
}

/**
 * Each CardPlayBtnType maps to its own drawable resource, and the when covers all three.
 */
internal fun ImageView.setCardPlayIcon(type: ShoppingLiveViewerPlayerViewModel.CardPlayBtnType) {
    when (type) {
        ShoppingLiveViewerPlayerViewModel.CardPlayBtnType.PLAY -> { setImageResource(R.drawable.z2) }
        ShoppingLiveViewerPlayerViewModel.CardPlayBtnType.PAUSE -> { setImageResource(R.drawable.y2) }
        ShoppingLiveViewerPlayerViewModel.CardPlayBtnType.REPLAY -> { setImageResource(R.drawable.A2) }
    }
}

fun ImageView.setVolumeIcon(isVolume: Boolean) {
    setImageResource(if (isVolume) R.drawable.C2 else R.drawable.B2)
}

fun ImageView.loadImageUrl(url: String) {
    // A blank URL returns before the view is resized.
    if (url.isBlank()) return

    // The size is applied before loading, so the image is laid out in the final box. setWidth and
    // setHeight do nothing if there are no layout params yet.
    setWidth(context.getDimens(R.dimen.M6))
    setHeight(context.getDimens(R.dimen.L6))
    this.loadDrawable(url = url)
}

fun ImageView.setThumbnailSize(isLandscapeVideo: Boolean) {
    // Landscape thumbnails are 120 x 80 dp (3:2); the others are 100 x 150 dp (2:3).
    if (isLandscapeVideo) {
        setWidth(120.dpIntToPx())
        setHeight(80.dpIntToPx())
    } else {
        setWidth(100.dpIntToPx())
        setHeight(150.dpIntToPx())
    }
}

fun ImageView.setImageResourceIfValid(@DrawableRes resId: Int) {
    // -1 acts as "no image" and keeps the current drawable.
    if (resId != -1) {
        setImageResource(resId)
    }
}

fun ImageView.setSelectedWithDescription(status: Boolean) {
    this.isSelected = status
    // The selection state picks the string resource, and the same id feeds both the content
    // description and the accessibility delegate, so both stay in step.
    if (this.isSelected) {
        val stringId = R.string.O3
        contentDescription = getStringOrEmpty(stringId)
        setAccessibilityDelegate(AccessibilityDelegateTypes.BUTTON, stringId)
    } else {
        val stringId = R.string.N3
        contentDescription = getStringOrEmpty(stringId)
        setAccessibilityDelegate(AccessibilityDelegateTypes.BUTTON, stringId)
    }
}

fun View.setAccessibilityDescription(description: String) {
    contentDescription = description
    setAccessibilityDelegate(AccessibilityDelegateTypes.BUTTON)
}

fun TextView.setTextWithDrawable(@DrawableRes drawableRes: Int) {
    // The centred image is added before the existing text, so calling this twice adds two images.
    text = text.prependCenteredImage(context, drawableRes)
}

fun TextView.setLandscapeLayout(isLandscapeVideo: Boolean) {
    when (isLandscapeVideo) {
        true -> {
            // Landscape pins the view to the parent's top-end corner with a 7 dp top and 6 dp end
            // margin. The cast requires a ConstraintLayout parent.
            layoutParams = (layoutParams as ConstraintLayout.LayoutParams).apply {
                this.startToStart = ConstraintLayout.LayoutParams.UNSET
                this.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                this.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                this.bottomToBottom = ConstraintLayout.LayoutParams.UNSET
                this.topMargin = 7.dpIntToPx()
                this.marginEnd = 6.dpIntToPx()
            }
        }

        false -> {
            // Otherwise it pins the view to the parent's bottom-start corner with an 8 dp start
            // and 7 dp bottom margin.
            layoutParams = (layoutParams as ConstraintLayout.LayoutParams).apply {
                this.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                this.endToEnd = ConstraintLayout.LayoutParams.UNSET
                this.topToTop = ConstraintLayout.LayoutParams.UNSET
                this.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                this.marginStart = 8.dpIntToPx()
                this.bottomMargin = 7.dpIntToPx()
            }
        }
    }
}

/**
 * These constraint setters change the params in place and do nothing outside a ConstraintLayout.
 * They do not request a layout, so the change shows at the next layout pass.
 */
fun View.setVerticalBias(bias: Float) {
    (layoutParams as? ConstraintLayout.LayoutParams)?.verticalBias = bias
}

fun View.setConstraintMinWidth(minWidth: Int) {
    (layoutParams as? ConstraintLayout.LayoutParams)?.matchConstraintMinWidth = minWidth
}

fun View.setConstraintMaxWidth(maxWidth: Int) {
    (layoutParams as? ConstraintLayout.LayoutParams)?.matchConstraintMaxWidth = maxWidth
}

fun View.setConstraintPercentWidth(percent: Float) {
    (layoutParams as? ConstraintLayout.LayoutParams)?.matchConstraintPercentWidth = percent
}

fun View.setHorizontalBias(bias: Float) {
    (layoutParams as? ConstraintLayout.LayoutParams)?.horizontalBias = bias
}

fun View.setCircleAngle(angle: Float) {
    (layoutParams as? ConstraintLayout.LayoutParams)?.circleAngle = angle
}

/**
 * An inflated ViewStub removes itself from its parent, so a null parent means it has been replaced
 * by its layout.
 */
fun ViewStub.isStubInflated() = parent == null

fun ViewStub.isStubPending() = !isStubInflated()

fun ViewGroup.inflateAt(@LayoutRes res: Int, index: Int): View {
    // Inflating with the parent but without attaching gives the view this group's layout params;
    // it is then inserted at index among the existing children.
    val inflatedView = LayoutInflater.from(context).inflate(res, this, false).run {
        this
    }
    this.addView(inflatedView, index)
    return inflatedView
}

fun ViewGroup.replaceWithInflated(@LayoutRes res: Int, attachToRoot: Boolean = false): View {
    // Removes every child first. With attachToRoot true, LayoutInflater returns this group rather
    // than the new child, so the returned view is the group itself.
    this.removeAllViews()
    val inflatedView = LayoutInflater.from(context).inflate(res, this, attachToRoot).run {
        this
    }
    if (!attachToRoot) this.addView(inflatedView)
    return inflatedView
}

fun ViewGroup.setContentView(viewBinding: ViewBinding, isSameWithParentSize: Boolean = true) {
    removeAllViews()
    addView(viewBinding.root)
    if (isSameWithParentSize) {
        // Forces match_parent on both axes; this works only when this group's layout params are
        // MarginLayoutParams.
        viewBinding.root.updateLayoutParams<MarginLayoutParams> {
            width = ViewGroup.LayoutParams.MATCH_PARENT
            height = ViewGroup.LayoutParams.MATCH_PARENT
        }
    }
}

fun <T : View> ViewPager2.findViewInCurrentPage(@IdRes id: Int): T? {
    // Child 0 of a ViewPager2 is its internal RecyclerView. The result is null if that child is
    // missing, if the current page has no attached view holder, or if the id is absent.
    val rv: RecyclerView? = getChildAt(0) as? RecyclerView
    val view: View? = rv?.findViewHolderForAdapterPosition(currentItem)?.itemView
    return view?.findViewById<T>(id)
}

fun RecyclerView.disableItemChangeAnimation() {
    val defaultItemAnimator = object : DefaultItemAnimator() {
        // Returning true lets a changed item keep its view holder, so notifyItemChanged rebinds in
        // place instead of cross-fading between two holders.
        override fun canReuseUpdatedViewHolder(viewHolder: RecyclerView.ViewHolder): Boolean {
            return true
        }
    }
    itemAnimator = defaultItemAnimator
}

fun ViewPager2.setViewPagerSensitivity(factor: Int) {
    try {
        // Reads and scales RecyclerView's private mTouchSlop through reflection. Example: a slop
        // of 8 px with factor 3 becomes 24 px, so a page drag must travel three times as far to
        // start.
        val recyclerView: RecyclerView = getChildAt(0) as? RecyclerView ?: return

        val touchSlopField = RecyclerView::class.java.getDeclaredField("mTouchSlop")?.apply {
            isAccessible = true
        } ?: return

        // Get current touchSlop(The default minimum drag distance)
        val touchSlop: Int = touchSlopField.get(recyclerView) as? Int ?: return

        // Set new touchSlop for viewPager2 if factor is bigger, the sensitivity will be less.
        touchSlopField.set(recyclerView, touchSlop * factor)
    } catch (e: Throwable) {
        ShoppingLiveViewerLogger.reportError(
            viewLogTag,
            "setViewPagerSensitivity > message:${e.message}",
            e
        )
    }
}

fun DrawerLayout.setDrawerLayoutSensitivity(factor: Int) {
    try {
        // Fields g and h of this DrawerLayout and field b of ViewDragHelper are opened through
        // reflection. The value of b read from the object in g, times factor, is written into b of
        // both objects.
        val leftDraggerField = DrawerLayout::class.java.getDeclaredField("g").apply {
            isAccessible = true
        }
        val rightDraggerField = DrawerLayout::class.java.getDeclaredField("h").apply {
            isAccessible = true
        }
        val touchSlopField = ViewDragHelper::class.java.getDeclaredField("b").apply {
            isAccessible = true
        }

        val leftDragger = leftDraggerField.get(this)
        val rightDragger = rightDraggerField.get(this)
        val touchSlop: Int = touchSlopField.get(leftDragger) as? Int ?: return
        val ratioTouchSlop: Int = touchSlop * factor

        touchSlopField.set(leftDragger, ratioTouchSlop)
        touchSlopField.set(rightDragger, ratioTouchSlop)
    } catch (e: Throwable) {
        ShoppingLiveViewerLogger.reportError(
            viewLogTag,
            "setDrawerLayoutSensitivity > message:${e.message}",
            e
        )
    }
}

fun LottieAnimationView.setLoaderPlayState(isPlay: Boolean) {
    if (isPlay) {
        playAnimation()
    } else {
        cancelAnimation()
        // Cancelling keeps the current frame, so progress is then set to 1 to show the last frame.
        progress = 1f
    }
}

fun LottieAnimationView.setLoaderAnimation(play: Boolean) {
    // Loads the animation asset from assets on every call, before playing or pausing it.
    setAnimation("shopping_live_viewer_loader.json")

    if (play) {
        visibility = View.VISIBLE
        playAnimation()
    } else {
        pauseAnimation()
        visibility = View.GONE
    }
}

fun LottieAnimationView.setLoaderVisibleAndPlaying(play: Boolean?) {
    // A null argument leaves both visibility and playback unchanged.
    play ?: return
    if (play) {
        visibility = View.VISIBLE
        playAnimation()
    } else {
        pauseAnimation()
        visibility = View.GONE
    }
}

fun LottieAnimationView.restartLoader() {
    playAnimation()
    context.vibrate(30L, 15)
}

fun View.setLiveEdgeBackground(isPlayingInLiveEdge: Boolean) {
    setBackgroundResource(if (isPlayingInLiveEdge) R.drawable.Bd else R.drawable.Ad)
}

/**
 * Shows the view as a tooltip that slides and fades away after a while.
 * @param onTerminate called after the view is hidden again.
 */
fun View.showTooltipIfNeeded(onTerminate: (() -> Unit)? = null) {
    // Slides the view in from below and fades it in, holds it, then fades it out. hideIfShown then
    // sets INVISIBLE and calls onTerminate only if the view is still VISIBLE.
    val view = this
    view.playSlideFadeAnimation(
        type = MoveDirection.TOP,
        onStart = { view.show() },
        onEnd = { view.hideIfShown(onTerminate) }
    )
}

/**
 * Slides the view from a vertical offset back to its position.
 * @param startY translationY the animation starts from; it ends at 0.
 * @param interpolator The interpolator to be used by this animation. (default 0.47f, 0f, 0.17f, 1f)
 * @param duration The length of the animation. The default duration is 200 milliseconds.
 * @param startDelay Delay in milliseconds before the animation runs, once start is called
 */
fun View.slideUpIn(
    startY: Float,
    interpolator: Interpolator = defaultInterpolator,
    duration: Long = defaultDuration,
    startDelay: Long = 0L
) {
    // translationY is set before animating, so the view jumps to startY and slides to its layout
    // position at 0.
    translationY = startY
    animate().translationY(0f)
        .setDuration(duration)
        .setInterpolator(interpolator)
        .setListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}
            override fun onAnimationEnd(animation: Animator) {
                // The listener is removed on end and on cancel, because ViewPropertyAnimator would
                // otherwise run it for later animations of this view.
                animate().setListener(null)
            }

            override fun onAnimationCancel(animation: Animator) {
                animate().setListener(null)
            }

            override fun onAnimationRepeat(animation: Animator) {}
        }).apply {
            // The start delay is set only when positive; a value of 0 or less leaves the
            // animator's delay as it was.
            if (startDelay > 0) setStartDelay(startDelay)
        }.start()
}

fun ShoppingLiveCustomOverlayLayout.setOverlayVisible(isVisible: Boolean) {
    // Both paths skip animation, so the controls show or hide at once.
    if (isVisible) showControls(animate = false)
    else hideControls(animate = false)
}

fun View.fadeInAnimated(
    interpolator: Interpolator = defaultInterpolator,
    duration: Long = mediumDuration,
    endAlpha: Float = 1f,
    onEnd: (() -> Unit)? = null
) {
    val view = this
    // Starts from alpha 0 whatever the current alpha, but does not change visibility, so a GONE
    // view stays unseen.
    view.alpha = 0f
    view.animate()
        .alpha(endAlpha)
        .setDuration(duration)
        .setInterpolator(interpolator)
        .setListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
                view.animate().setListener(null)
                // onEnd runs only when the animation ends; it is not called from
                // onAnimationCancel.
                onEnd?.invoke()
            }

            override fun onAnimationRepeat(animation: Animator) {
            }

            override fun onAnimationCancel(animation: Animator) {
                view.animate().setListener(null)
            }
        })
        .start()
}

// Sets up the alpha animation without starting it.
fun View.animateAlpha(
    interpolator: Interpolator,
    alpha: Float = 1f,
    duration: Long = mediumDuration,
    listener: Animator.AnimatorListener? = null
) {
    // The animator is configured but start() is not called here; it starts on the next frame or
    // when the caller calls start().
    animate().alpha(alpha).setDuration(duration).setInterpolator(interpolator).setListener(listener)
}

fun View.animateAlphaWithVisibility(alpha: Float) {
    val view = this
    view.animate().apply {
        // Cancels the running animation before installing the new listener, so a previous fade
        // does not also end into this one.
        cancel()
        setListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
                // Only the exact end values change visibility: 1 shows the view, 0 sets GONE, and
                // any other alpha leaves visibility as it is.
                if (alpha == 1f) {
                    view.show()
                } else if (alpha == 0f) {
                    view.hide()
                }
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {
            }
        })
        this.alpha(alpha)
        start()
    }
}

/**
 * The same action on each view, given the tapped view's position on screen; debounced clicks go
 * through each view's own throttle.
 */
fun setDebouncedClickListeners(
    vararg views: View,
    debounceClicks: Boolean = true,
    action: (location: IntArray) -> Unit,
) {
    for (v in views) {
        if (debounceClicks) {
            // Debounced mode gives each view its own throttle with the default 500 ms window, so
            // taps on different views are not throttled against each other.
            v.setThrottledClickListener(useAreaPosition = true, action = action)
        } else {
            v.setOnClickListener {
                // The location comes from the clicked view itself and is read at click time.
                val location = intArrayOf(0, 0)
                it.getLocationOnScreen(location)
                action(location)
            }
        }
    }
}

fun setThrottledClickListeners(
    viewList: Array<View>,
    throttleMs: Long = 500L,
    useAreaPosition: Boolean = false,
    action: (location: IntArray) -> Unit,
) {
    for (v in viewList) {
        // Each view gets its own listener and its own last-click time.
        v.setThrottledClickListener(throttleMs, useAreaPosition, action)
    }
}

fun View.getStringOrEmpty(@StringRes resId: Int): String {
    // -1 stands for "no string" and yields an empty string without a resource lookup.
    return if (resId != -1) context.getString(resId) else ""
}

fun View.findDescendant(predicate: (View) -> Boolean): View? {
    // Depth-first and pre-order: the receiver is tested first, then each child's subtree in child
    // order, and the first match wins.
    if (predicate(this)) {
        return this
    }
    if (this is ViewGroup) {
        for (i in 0 until childCount) {
            val child = getChildAt(i)?.findDescendant(predicate)
            if (child != null) return child
        }
    }
    return null
}

fun RecyclerView.setOnNearEndListener(action: () -> Unit) {
    this.addOnScrollListener(object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            // Upward scrolls (dy below 0) are ignored; zero and downward scrolls are checked.
            if (dy < 0) return
            val layoutManager = layoutManager
            val lastPosition: Int = when (layoutManager) {
                is StaggeredGridLayoutManager -> {
                    val spanCount = layoutManager.spanCount
                    val lastVisibleItemPositions = IntArray(spanCount)
                    layoutManager.findLastVisibleItemPositions(lastVisibleItemPositions)
                    // For a staggered grid, the last visible position is the larger of the first
                    // and last span's values.
                    lastVisibleItemPositions.let { max(it[0], it[spanCount - 1]) }
                }

                is LinearLayoutManager -> {
                    layoutManager.findLastVisibleItemPosition()
                }

                else -> {
                    // An unsupported layout manager removes the listener on its first scroll, so
                    // action never runs for it.
                    removeOnScrollListener(this)
                    -1
                }
            }
            if (lastPosition != -1) recyclerView.adapter?.run {
                // Fires when 10 or fewer items remain past the last visible one: itemCount 50 and
                // lastPosition 41 give 9. It fires again on every later scroll event in that
                // range, so action must tolerate repeated calls.
                if (this.itemCount - lastPosition <= 10f) {
                    action()
                }
            }
        }
    })
}

fun RecyclerView.isItemPastScreenCenter(index: Int): Boolean {
    val targetChild = findViewHolderForAdapterPosition(index)

    if (targetChild != null) {
        val itemView = targetChild.itemView
        // The threshold is half the screen width. The item centre is the RecyclerView's x, plus
        // the item's x, plus half its width.
        val screenWidth = context?.run { LayoutUtils.getScreenWidthPx(this) / 2 } ?: return false
        // Example: screen 1080 px gives 540; an item at x 500 with width 100 has its centre at
        // 550, so it is past the centre.
        return x + itemView.x + itemView.width / 2 > screenWidth
    }
    // A position with no attached view holder counts as past the centre.
    return true
}

fun RecyclerView.scrollItemToScreenCenterX(index: Int) {
    val targetChild = findViewHolderForAdapterPosition(index)
    if (targetChild == null) {
        // When the item has no holder yet, this only scrolls it into view; targetChild stays null,
        // so the centring step below does nothing on this call.
        scrollToPosition(index)
    }

    post {
        // Posted so the scroll runs after the current layout. Example: centre 540 and a child
        // centre of 700 give smoothScrollBy(160, 0).
        val screenWidth = context?.run { LayoutUtils.getScreenWidthPx(this) / 2 } ?: return@post
        targetChild?.itemView?.let { childView ->
            smoothScrollBy((x + childView.x + childView.width / 2 - screenWidth).toInt(), 0)
        }
    }
}

fun RecyclerView.ViewHolder.getColorFromHolder(resId: Int): Int {
    return ContextCompat.getColor(itemView.context, resId)
}

fun RecyclerView.removeAllItemDecorations() {
    // remove from the end so the remaining indexes stay valid
    for (index in itemDecorationCount - 1 downTo 0) {
        removeItemDecorationAt(index)
    }
}

fun View.clickWithNonThrottle(action: (location: IntArray) -> Unit) {
    this.setOnClickListener {
        // Unlike the throttled variants, this reports the view's location on screen for every
        // click.
        action(
            IntArray(2).also { array ->
                getLocationOnScreen(array)
            }
        )
    }
}

@SuppressLint("ClickableViewAccessibility")
fun View.setTouchAction(onClickAction: () -> Unit) {
    this.setOnTouchListener { _, event ->
        if (event.action == MotionEvent.ACTION_UP) {
            onClickAction()
        }
        true
    }
}

@SuppressLint("ClickableViewAccessibility")
fun View.disallowInterceptOnTouch() {
    setOnTouchListener { view, _ ->
        view.parent.requestDisallowInterceptTouchEvent(true)
        false
    }
}

/**
 * With the keyboard hidden the height is 0; with it shown, the height is the keyboard height
 * stored in ShoppingLiveViewerKeyboardHelper.
 */
fun View.setHeightForKeyboard(isVisible: Boolean) = setHeight(if (isVisible) ShoppingLiveViewerKeyboardHelper.keyboardHeight else 0)

fun View.slideUp(duration: Long = defaultDuration) {
    this.visibility = View.VISIBLE
    // Moves from one full view height below its place (Y of 1 relative to itself) to its place. It
    // is a view Animation, so the layout position never changes.
    val slideUp = TranslateAnimation(
        Animation.RELATIVE_TO_PARENT, 0f,
        Animation.RELATIVE_TO_PARENT, 0f,
        Animation.RELATIVE_TO_SELF, 1f,
        Animation.RELATIVE_TO_SELF, 0f
    )
    slideUp.duration = duration
    startAnimation(slideUp)
}

fun View?.playSlideFadeAnimation(
    type: MoveDirection,
    @IntRange(from = 0L, to = 10000L) showDuration: Long = 300L,
    @IntRange(from = 0L, to = 10000L) hideDuration: Long = 300L,
    onStart: (() -> Unit)? = null,
    onEnd: (() -> Unit)? = null
) {
    val view = this ?: return
    val set = AnimationSet(true)

    val fadeInTranslate: Animation = when (type) {
        // The offsets are fixed at 10 px. Each show phase starts 10 px off to one side and ends at
        // the view's own position.
        MoveDirection.LEFT -> TranslateAnimation(0.0f, -10.0f, 0.0f, 0.0f)
        MoveDirection.TOP -> TranslateAnimation(0.0f, 0.0f, 10.0f, 0.0f)
        MoveDirection.RIGHT -> TranslateAnimation(0.0f, 10.0f, 0.0f, 0.0f)
        MoveDirection.BOTTOM -> TranslateAnimation(0.0f, 0.0f, -10.0f, 0.0f)
    }

    fadeInTranslate.setDuration(showDuration)
    val fadeIn = AlphaAnimation(0.0f, 1.0f)
    fadeIn.setDuration(showDuration)

    val fadeOutTranslate: Animation = when (type) {
        MoveDirection.LEFT -> TranslateAnimation(-10.0f, 0.0f, 0.0f, 0.0f)
        // Each hide phase moves 10 px back toward the side the view came from; for TOP that means
        // downward.
        MoveDirection.TOP -> TranslateAnimation(0.0f, 0.0f, 0.0f, 10.0f)
        MoveDirection.RIGHT -> TranslateAnimation(10.0f, 0.0f, 0.0f, 0.0f)
        MoveDirection.BOTTOM -> TranslateAnimation(0.0f, 0.0f, 0.0f, -10.0f)
    }

    // hiding starts 4 seconds after the show animation ends
    val startOffset: Long = 4000L + showDuration
    // With the defaults, the view fades in from 0 to 300 ms, stays until 4300 ms and fades out by
    // 4600 ms.
    fadeOutTranslate.startOffset = startOffset
    fadeOutTranslate.setDuration(hideDuration)
    val fadeOut = AlphaAnimation(1.0f, 0.0f)
    fadeOut.startOffset = startOffset
    fadeOut.setDuration(hideDuration)

    // fillAfter keeps the final frame, which is alpha 0 when a hide phase runs, so the view stays
    // transparent after the set ends.
    set.setFillAfter(true)

    // A view that is already VISIBLE skips the show phase, but its hide phase still waits the full
    // 4000 ms plus showDuration.
    if (showDuration > 0 && view.visibility != View.VISIBLE) {
        set.addAnimation(fadeInTranslate)
        set.addAnimation(fadeIn)
    }

    if (hideDuration > 0) {
        set.addAnimation(fadeOutTranslate)
        set.addAnimation(fadeOut)
    }

    set.setAnimationListener(object : DefaultAnimationListener() {
        override fun onAnimationStart(animation: Animation?) {
            onStart?.invoke()
        }

        override fun onAnimationEnd(animation: Animation?) {
            view.clearAnimatorListener()
            onEnd?.invoke()
        }
    })

    // This interpolator replaces any on the child animations, because the set was built with
    // shareInterpolator true.
    set.interpolator = LinearInterpolator()
    view.startAnimation(set)
}

/**
 * Removes the listener kept by this view's ViewPropertyAnimator, so it will not fire for later
 * animations.
 */
fun View.clearAnimatorListener() {
    animate().setListener(null)
}

fun vibrate(context: Context? = ShoppingLiveViewerSdkManager.getApplicationContext()) {
    // A null context, or one with no Vibrator service, makes this a no-op.
    context ?: return
    val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator ?: return
    // From Oreo on, a VibrationEffect one-shot of 100 ms at default amplitude is used; older
    // versions use the plain millisecond call.
    if (AndroidVersion.isAtLeastOreo()) {
        vibrator.vibrate(VibrationEffect.createOneShot(100L, VibrationEffect.DEFAULT_AMPLITUDE))
    } else {
        vibrator.vibrate(100L)
    }
}

/**
 * A throttled click that passes the view's position on screen to action.
 */
fun View.setClickWithLocation(action: (location: IntArray) -> Unit) {
    setThrottledClickListener(useAreaPosition = true, action = action)
}

/**
 * Sets the layout gravity of the contents drawer (the child of this layout that holds contentsContainer).
 */
fun DrawerLayout.setDrawerGravity(gravity: Int) {
    // The drawer is the parent of the view with id contentsContainer. If that view is missing or
    // its parent is not a View, nothing changes.
    val drawer = findViewById<View>(R.id.contentsContainer)?.parent as? View ?: return
    (drawer.layoutParams as? DrawerLayout.LayoutParams)?.let { params ->
        params.gravity = gravity
        // Assigning the params back makes the drawer request a new layout with the new gravity.
        drawer.layoutParams = params
    }
}

/**
 * Sets the over-scroll mode of the RecyclerView inside this ViewPager2 (its child 0).
 */
fun ViewPager2.setChildOverScrollMode(overScrollMode: Int) {
    (getChildAt(0) as? RecyclerView)?.overScrollMode = overScrollMode
}

/**
 * A drawer gravity as its name, for logs.
 */
fun Int.toGravityString(): String = when (this) {
    // START and END carry the relative-direction flag, so they are different values from LEFT and
    // RIGHT; any other value, including combined gravities, is shown as its number.
    Gravity.START -> "START"
    Gravity.END -> "END"
    Gravity.LEFT -> "LEFT"
    Gravity.RIGHT -> "RIGHT"
    else -> toString()
}

/**
 * A drawer lock mode as its name, for logs.
 */
fun Int.toLockModeString(): String = when (this) {
    // Any value that is not one of the four DrawerLayout lock modes is shown as its number.
    DrawerLayout.LOCK_MODE_UNLOCKED -> "UNLOCKED"
    DrawerLayout.LOCK_MODE_LOCKED_CLOSED -> "LOCKED_CLOSED"
    DrawerLayout.LOCK_MODE_LOCKED_OPEN -> "LOCKED_OPEN"
    DrawerLayout.LOCK_MODE_UNDEFINED -> "UNDEFINED"
    else -> toString()
}
