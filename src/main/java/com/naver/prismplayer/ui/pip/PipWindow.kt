/*
 * Shows a caller-supplied view as a floating picture-in-picture window through WindowManager,
 * wrapped in a FrameLayout container inside an InterceptFrameLayout root, and keeps the window's
 * screen rectangle in frame. Every position or size change goes through the private requestLayout.
 * It records offsetBias and scaleBias, fires the position, overlap and size callbacks while the
 * old frame is still in place, and then pushes frame into the container and window layout params.
 * Touches go from the root view to a gesture detector whose DragScaleListener drives state. A
 * return to STATE_IDLE snaps the window to a gravity area or pushes it off screen, where a low
 * overlap dismisses it. Nothing is added until a non-zero aspect ratio is known, and the first
 * show animates in from entranceFrame while isEntering defers ratio changes.
 */
package com.naver.prismplayer.ui.pip

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.TimeInterpolator
import android.animation.ValueAnimator
import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.PixelFormat
import android.graphics.Point
import android.graphics.PointF
import android.graphics.Rect
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.annotation.FloatRange
import androidx.annotation.VisibleForTesting
import androidx.core.view.ViewCompat
import androidx.core.graphics.component1
import androidx.core.graphics.component2
import com.naver.prismplayer.logger.Logger
import com.naver.prismplayer.ui.extensions.rectArea
import com.naver.prismplayer.ui.extensions.resizeAndMoveOf
import com.naver.prismplayer.ui.utils.DisplayUtils
import com.naver.prismplayer.ui.utils.ExtendedGestureDetector
import com.naver.prismplayer.utils.systemServiceOf
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

/**
 * Pip 를 담당하는 Window
 * `View` 를 생성자에서 받고, 이를 Floating Window에 추가한다.
 *
 * `View` 는 내부적으로 `FrameLayout` 으로 한번 감싸진다.
 */
@Suppress("LeakingThis", "MemberVisibilityCanBePrivate")
open class PipWindow(protected val context: Context, protected val pipView: View) {

    /**
     * When true, the root and container are tinted and the gravity areas are added as translucent
     * overlay windows; the rootView initializer and updateDisplaySize read it.
     */
    @VisibleForTesting
    open val isDebugMode: Boolean = false

    /**
     * Overlay views added by showGravityAreas, kept so removeDebugViews can take them off the
     * window manager again.
     */
    private val debugViews: MutableList<View> = mutableListOf()

    /**
     * `showInternal` 후 등장 애니메이션 시작까지의 지연 시간
     */
    open val entranceDelay: Long = 200L
    /**
     * Duration in milliseconds of the first-show entrance animation and of moveTo.
     */
    open val animationDuration: Long = 300L
    /**
     * Receives every touch the root view's listener lets through and reports drags and pinches to
     * DragScaleListener.
     */
    private val gestureDetector: ExtendedGestureDetector = ExtendedGestureDetector(context, DragScaleListener())
    /**
     * Holds pipView; updateWindowLayout and isWindowExpanded fit it to frame, and the elevation is
     * set on it, not on the window root.
     */
    private val container: FrameLayout = FrameLayout(context)
    /**
     * Window root; its listener decides per event whether the children still see the touch.
     */
    private val rootView: View = InterceptFrameLayout(context).apply {
        listener = listener@{ event ->
            // 레이아웃 애니메이션이 실행 중일 때는 touch event 를 가로챈다.
            if (frameAnimator?.isStarted == true) {
                return@listener true
            }
            // Otherwise the detector's result decides interception, so a recognised drag or pinch
            // takes the events away from pipView.
            gestureDetector.onTouchEvent(event)
        }
        addView(container, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        // pipView fills the container; setContentScale later rewrites these params to shrink it
        // while pressed.
        container.addView(pipView, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))

        // set elevation
        ViewCompat.setElevation(container, DisplayUtils.dpToPx(5F, context))
        if (isDebugMode) {
            container.setBackgroundColor(Color.RED)
            setBackgroundColor(Color.GREEN)
        }
    }
    /**
     * checkNotNull turns a missing window service into an IllegalStateException during
     * construction.
     */
    protected val windowManager: WindowManager = checkNotNull(context.systemServiceOf(WindowManager::class.java))

    /**
     * Display size from onMeasureDisplaySize, refreshed at construction and on configuration
     * changes; every size and bounds computation starts from it.
     */
    private var displaySize = Point()
    /**
     * Current window rectangle in screen coordinates; in this class only the private requestLayout
     * and showInternal's first-show branch write it.
     */
    protected val frame = Rect()
    /**
     * Ratio of frame width to minimum width, recorded by requestLayout; setContentScale divides by
     * it to get back the minimum-size base. Example: width 810 with minimum 540 gives 1.5.
     */
    private var scaleFactor = 1F
    /**
     * Where the frame sits in the free space of safeBounds, 0 to 1 per axis; onOrientationChanged
     * places the window from it after a rotation.
     */
    private var offsetBias = PointF(0.5F, 0.5F)
    /**
     * A scaleBias at or above this counts as pip mode: no inner padding, and a grow to maximum
     * size after a pinch.
     */
    protected open val pipModeThreshold = 0.9F
    /**
     * Base alpha reached while the window is in STATE_MOVE.
     */
    protected open val pressedAlpha = 0.7F
    /**
     * Content scale reached while dragging; see setContentScale.
     */
    protected open val pressedScale = 0.8F

    // 누름/숨김에 따른 alpha, 화면과 겹치는 정도에 따른 alpha, 내용의 scale
    private var baseAlpha = 1F
    /**
     * Last overlap bias given to setBoundsAlpha, combined with baseAlpha into rootView.alpha.
     */
    private var boundsAlpha = 1F
    /**
     * Last scale given to setContentScale, the starting point of the next press animation.
     */
    private var contentScale = 1F

    protected open val maxAspectRatio = 1.7777778F
    /**
     * aspectRatio is clamped between minAspectRatio and maxAspectRatio before it is stored.
     */
    protected open val minAspectRatio = 0.5625F
    /**
     * When false, onScaleBegin refuses the pinch, so the window never enters STATE_PINCH.
     */
    open val isScalable = true
    /**
     * Insets removed from the display rectangle to form safeBounds.
     */
    open val safeInsets = Rect(0, 0, 0, 0)
    /**
     * 8dp margin kept inside safeBounds while the window is smaller than pip mode size.
     */
    private val innerPadding = Rect(
            DisplayUtils.dpToPx(8, context),
            DisplayUtils.dpToPx(8, context),
            DisplayUtils.dpToPx(8, context),
            DisplayUtils.dpToPx(8, context)
    )
    /**
     * When false, the window type is left at the LayoutParams default instead of
     * TYPE_APPLICATION_OVERLAY.
     */
    protected open val useOverlayType = true

    /**
     * Optional duration and interpolator for animateMoveTo; null keeps 200ms with the animator's
     * default interpolator.
     */
    protected open val gravityAnimationSpec: Pair<Long, TimeInterpolator>? = null
    /**
     * Chooses centerDistance instead of overlapDistance when findGravity ranks the gravity areas.
     */
    protected open val useCornerDistance: Boolean = false

    /**
     * Called by dismiss after the window is removed and onDismiss has run.
     */
    var onDismissed: (() -> Unit)? = null

    /**
     * One animator per concern; starting a new one cancels the previous one of the same kind, and
     * removeFromWindow and configuration changes cancel all four.
     */
    private var gravityAnimator: ValueAnimator? = null
    /**
     * While started, the root view intercepts and swallows touches.
     */
    private var frameAnimator: ValueAnimator? = null
    private var pressAnimator: ValueAnimator? = null
    private var hideAnimator: ValueAnimator? = null

    /**
     * Where the frame's area lies between the minimum and maximum area, 0 to 1 in hundredths; set
     * by requestLayout when recordRatio is true.
     */
    var scaleBias = 0F
        private set

    var aspectRatio: Float = 0F
        set(value) {
            Logger.error(TAG, "set aspectRatio : old - $field / new - $value")
            val from = field
            // Repeating the current value does nothing, not even a touch cancel.
            if (from == value) {
                return
            }
            // Zero clears the ratio without touching the window; showInternal refuses to show
            // while it is zero.
            if (value == 0F) {
                field = 0F
                return
            }

            // Example: 2.0 is stored as maxAspectRatio, 0.3 as minAspectRatio.
            val to = value.coerceAtLeast(minAspectRatio).coerceAtMost(maxAspectRatio)
            field = to
            if (isShowing) {
                applyAspectRatio(to, from)
                onAspectRatioChanged(to, from)
            } else {
                showInternal { onAspectRatioChanged(to, from) }
            }
            // rootView.cancelTouchEvent follows every stored non-zero change, visible or not.
            rootView.cancelTouchEvent()
        }

    var entranceFrame: Rect? = null
        set(value) {
            if (value != null) {
                // When neither translucent status nor translucent navigation is among windowFlags,
                // the rectangle is moved up by the status bar height; this shifts the caller's
                // Rect object itself, not a copy.
                if (!hasWindowFlag(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) &&
                        !hasWindowFlag(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)) {
                    val statusBarHeight = getStatusBarHeight()

                    with(value) {
                        top -= statusBarHeight
                        bottom -= statusBarHeight
                    }
                }
            }

            // showInternal reads this once on first show and then sets it back to null.
            field = value
        }

    /**
     * Only real changes fire onEntranceChanged: true sends IN/START and false sends IN/FINISH,
     * carrying frame.
     */
    var isEntering: Boolean = false
        set(value) {
            if (field == value) {
                return
            }
            field = value
            if (value) {
                onEntranceChanged(EntranceInfo(EntranceInfo.Direction.IN, EntranceInfo.State.START, frame))
            } else {
                onEntranceChanged(EntranceInfo(EntranceInfo.Direction.IN, EntranceInfo.State.FINISH, frame))
            }
        }

    /**
     * Set by moveTo around its animation; true sends OUT/START and false sends OUT/FINISH.
     */
    var isExiting: Boolean = false
        set(value) {
            if (field == value) {
                return
            }

            field = value
            if (value) {
                onEntranceChanged(EntranceInfo(EntranceInfo.Direction.OUT, EntranceInfo.State.START, frame))
            } else {
                onEntranceChanged(EntranceInfo(EntranceInfo.Direction.OUT, EntranceInfo.State.FINISH, frame))
            }
        }

    /**
     * true 이면 Window 는 최대 크기로 두고, 내부 FrameLayout 만 현재 영역에 맞춘다.
     */
    var isWindowExpanded: Boolean = false
        set(value) {
            if (field == value) {
                return
            }

            field = value
            val frameLayoutLayoutParams = container.layoutParams as FrameLayout.LayoutParams
            val windowLayoutParams = rootView.layoutParams as WindowManager.LayoutParams

            // Expanded grows the window to the maximum size, collapsed shrinks it back to frame;
            // the Boolean from updateSize decides whether the window manager is told.
            val shouldUpdate = if (value) {
                val calculatedSize = getMaximumSize()
                windowLayoutParams.updateSize(calculatedSize.x, calculatedSize.y)
            } else {
                windowLayoutParams.updateSize(frame.width(), frame.height())
            }

            // The container follows frame in both modes.
            if (frameLayoutLayoutParams.updateRect(frame)) {
                container.requestLayout()
            }

            // A detached window only keeps the new params for its next addView.
            if (shouldUpdate && isShowing) {
                windowManager.updateViewLayout(rootView, windowLayoutParams)
            }
        }

    /**
     * Gesture state, one of the STATE_ constants, written only by DragScaleListener.
     */
    @PipMarker
    var state: Int = STATE_IDLE
        private set(value) {
            val oldState = field
            if (oldState == value) {
                return
            }
            field = value

            Logger.debug(TAG, "state=${stateToString(value)}, previousState=${stateToString(oldState)}")
            // Pinching expands the window and idling collapses it; this happens before
            // onStateChanged, so its scaleTo and snap already see the final expansion.
            when (value) {
                STATE_IDLE -> isWindowExpanded = false
                STATE_PINCH -> isWindowExpanded = true
            }

            // Only moves into or out of STATE_MOVE start the press animation.
            if (value == STATE_MOVE) {
                onPressedChanged(true)
            } else if (oldState == STATE_MOVE) {
                onPressedChanged(false)
            }

            onStateChanged(value, oldState)
        }

    protected val displayWidth: Int
        get() = displaySize.x

    protected val displayHeight: Int
        get() = displaySize.y

    /** 안전 영역을 제외한 화면 영역 */
    protected val safeBounds: Rect
        get() = Rect(0, 0, displayWidth, displayHeight).apply(safeInsets)

    /** 화면 크기만큼 바깥까지 포함한, pip 를 옮길 수 있는 영역 */
    protected open val movableBounds: Rect
        get() = Rect(0 - displayWidth, 0 - displayHeight, displayWidth * 2, displayHeight * 2)

    /**
     * Flags for the pip window and the debug overlays; hasWindowFlag tests bits of this value.
     */
    protected open val windowFlags: Int
        get() = 218366472

    /**
     * Set while the window's frame is animated from outside (for example back to its entrance frame
     * before the session is released); aspect ratio changes wait like during an entrance or exit.
     */
    var isResizing: Boolean = false

    /**
     * How long a window move animates: the gravity animation's duration.
     */
    val moveDuration: Long
        get() = gravityAnimationSpec?.first ?: 200L

    /**
     * Entrance, exit and external resizing all hold back applyAspectRatio, fitToBounds and moveTo,
     * and make updateWindowLayout report UPDATE events.
     */
    private val isTransitioning: Boolean
        get() = isEntering || isExiting || isResizing

    /**
     * With threshold 0.9, a scaleBias of 0.91 is pip mode and 0.89 is not.
     */
    val isPipMode: Boolean
        get() = scaleBias >= pipModeThreshold

    /**
     * Attachment is judged by the root view having a parent.
     */
    val isShowing: Boolean
        get() = rootView.parent != null

    /**
     * Runs after the property initializers above, so displaySize stays zero until here.
     */
    init {
        updateDisplaySize()
    }

    /**
     * Re-measures the display and, in debug mode, rebuilds the gravity-area overlays for the new
     * size.
     */
    private fun updateDisplaySize() {
        onMeasureDisplaySize(displaySize)

        if (isDebugMode) {
            showGravityAreas()
        }
    }

    /**
     * Subclasses may fill displaySize differently; the default takes the size from DisplayUtils.
     */
    protected open fun onMeasureDisplaySize(displaySize: Point) {
        val (width, height) = DisplayUtils.getDisplaySize(context)
        displaySize.set(width, height)
    }

    private fun showGravityAreas() {
        // Old overlays are removed first, so repeated calls after a rotation do not stack windows.
        removeDebugViews()
        debugViews.clear()

        getGravityAreas().forEach { rect ->
            val view = View(context).apply {
                setBackgroundColor(0xAAFFFFFF.toInt())
                debugViews.add(this)
            }

            // Each area becomes its own overlay window, placed at the area's top-left with the
            // area's size.
            val layoutParams = WindowManager.LayoutParams().apply {
                flags = windowFlags
                type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                x = rect.left
                y = rect.top
                width = rect.width()
                height = rect.height()
                gravity = Gravity.START or Gravity.TOP
                format = PixelFormat.TRANSPARENT
            }
            windowManager.addView(view, layoutParams)
        }
    }

    private fun removeDebugViews() {
        // Only overlays still attached are removed.
        debugViews.forEach { if (it.parent != null) windowManager.removeView(it) }
    }

    /**
     * After a pinch ends in pip mode, grows the window to maximum size if either side is short; on
     * every return to idle, cancels the frame animation and snaps toward findGravity's point.
     */
    protected open fun onStateChanged(state: Int, prevState: Int) {
        if (prevState == STATE_PINCH && isPipMode) {
            // pip mode 라면 최대 크기보다 작을 경우 최대 크기로 재설정한다.
            val maxSize = getMaximumSize()
            if (frame.width() < maxSize.x || frame.height() < maxSize.y) {
                scaleTo(maxSize.x, maxSize.y)
            }
        }
        if (state == STATE_IDLE) {
            // 가장 가까운 gravity 위치로 이동한다.
            frameAnimator?.cancel()
            // A null result means the frame is already where it should be, so nothing animates.
            findGravity()?.let { animateMoveTo(it.x, it.y) }
        }
    }

    /**
     * Animates the top-left from the current frame to (left, top) with the size unchanged, calling
     * moveWindowTo, and so the private requestLayout, on every update.
     */
    protected fun animateMoveTo(left: Int, top: Int) {
        val fromLeft = frame.left
        val fromTop = frame.top

        // A new snap replaces one still running instead of both moving the window.
        gravityAnimator?.cancel()
        gravityAnimator = ValueAnimator.ofFloat(0F, 1F).setDuration(200L).apply {
            // The spec overrides the 200ms duration set just above.
            gravityAnimationSpec?.let { data ->
                this.duration = data.first
                this.interpolator = data.second
            }

            addUpdateListener { animation ->
                val progress = animation.animatedValue as Float
                moveWindowTo(lerp(fromLeft, left, progress), lerp(fromTop, top, progress))
            }

            start()
        }
    }

    /**
     * Returns the top-left the window should settle at, or null when no move is needed.
     */
    private fun findGravity(current: Rect = frame): Point? {
        // Below pip mode the target bounds keep the 8dp inner padding from the screen edges.
        val bounds = if (isPipMode) safeBounds else safeBounds.copy().apply(innerPadding)

        // Less than half on screen moves the window further out on each axis it crosses; the
        // resulting drop in overlap reaches onOverlapChanged, which dismisses below
        // DISMISS_OVERLAP_BIAS.
        if (overlapBias(current) < GRAVITY_OVERLAP_BIAS) {
            // 화면 밖으로 절반 이상 벗어났다면 화면 밖으로 밀어낸다.
            val display = Rect(0, 0, displayWidth, displayHeight)

            var left = current.left
            if (left < display.left) {
                // Doubles the overshoot: with a width of 800, left -500 (overlap 0.375) becomes
                // -1000.
                left += left - display.left
            } else if (current.right > display.right) {
                // Past the right edge, the window is placed to start at the display's right edge,
                // entirely outside.
                left = display.right
            }

            var top = current.top
            if (top < display.top) {
                top += top - display.top
            } else if (current.bottom > display.bottom) {
                top = display.bottom
            }
            return Point(left, top)
        }

        // 안전 영역 안으로 옮긴 뒤 가장 가까운 gravity 영역을 찾는다.
        val candidate = Rect(current)
        // bounds.copy() is needed because overlapBias intersects its bounds argument in place.
        if (overlapBias(current, bounds.copy()) < 1F) {
            val left = when {
                current.left < bounds.left -> bounds.left
                // Shifts left by the overshoot so the right edge meets bounds.right while the
                // width stays the same.
                current.right > bounds.right -> current.left - (current.right - bounds.right)
                else -> current.left
            }

            val top = when {
                current.top < bounds.top -> bounds.top
                current.bottom > bounds.bottom -> current.top - (current.bottom - bounds.bottom)
                else -> current.top
            }
            candidate.offsetTo(left, top)
        }

        // Ranks every gravity area by its distance to the clamped candidate.
        val nearest = getGravityAreas()
                .map {
                    it to if (useCornerDistance) it.centerDistance(candidate) else it.overlapDistance(candidate)
                }
                .minByOrNull { (_, distance) -> distance }

        // A distance of Int.MAX_VALUE counts as no usable area.
        val gravityArea = if (nearest != null && nearest.second != Int.MAX_VALUE) nearest.first else null

        // Places a candidate-sized rect centred on the chosen area, keeps it inside bounds through
        // move, and returns its top-left.
        if (gravityArea != null) {
            return gravityArea.copy()
                    .resizeAndMoveOf(candidate.width(), candidate.height(), 0.5F, 0.5F)
                    .move(bounds)
                    .topLeft()
        }

        // No area and no clamping were needed, so the window stays put.
        if (candidate.left == current.left && candidate.top == current.top) {
            return null
        }
        return Point(candidate.left, candidate.top)
    }

    /**
     * Four square areas whose side is 15% of the shorter display side, with top-left corners set
     * so they sit in the display corners. Example: 1080x2340 gives 162px squares at (0,0),
     * (0,2178), (918,0) and (918,2178).
     */
    protected open fun getGravityAreas(): List<Rect> {
        val size = (Math.min(displayWidth, displayHeight) * 0.15F).toInt()

        return listOf(
                Rect(0, 0, 0, 0).resizeAndMoveOf(size, size),
                Rect(0, displayHeight - size, 0, 0).resizeAndMoveOf(size, size),
                Rect(displayWidth - size, 0, 0, 0).resizeAndMoveOf(size, size),
                Rect(displayWidth - size, displayHeight - size, 0, 0).resizeAndMoveOf(size, size)
        )
    }

    /** 최소 크기의 pip 를 안전 영역의 중앙에 배치한다. */
    protected open fun getInitialFrame(): Rect {
        // Offsets come only from safeBounds' width and height, halving the free space on each
        // axis.
        val scaledSize = getMinimumSize()
        val scaledSizeOffsetX = (safeBounds.width() - scaledSize.x) / 2
        val scaledSizeOffsetY = (safeBounds.height() - scaledSize.y) / 2
        return Rect(scaledSizeOffsetX, scaledSizeOffsetY, 0, 0).resizeAndMoveOf(scaledSize.x, scaledSize.y)
    }

    /**
     * Maps area linearly from minimum to maximum area, rounds up to hundredths and caps at 1;
     * returns zero when either range is not positive. Example: minimum area 10000, maximum 40000
     * and a rect of 25100 give 15100/30000=0.503, rounded up to 0.51.
     */
    private fun computeScaleBias(rect: Rect = frame, limitToSafeBounds: Boolean = true): Float {
        val minArea = getMinimumSize().area
        val maxSize = getMaximumSize()
        if (limitToSafeBounds) {
            // By default the maximum is first fitted to the safe bounds, so the bias is measured
            // against a size that fits them.
            maxSize.fit(maxWidth = safeBounds.width(), maxHeight = safeBounds.height())
        }
        val maxRange = maxSize.area - minArea
        val range = rect.rectArea - minArea
        return if (maxRange > 0 && range > 0) {
            val areaRatio = range.toFloat() / maxRange
            Math.min(Math.ceil((areaRatio * 100F).toDouble()).toFloat() / 100F, 1F)
        } else 0F
    }

    /**
     * layout 이 끝난 뒤 진행 중인 애니메이션을 멈추고 크기와 위치를 다시 계산한다.
     */
    fun onConfigurationChanged(configuration: Configuration?) {
        // The listener removes itself on its first call, so each configuration change recomputes
        // once, after layout reflects the new display.
        rootView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                rootView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                // Cancelling the frame animator jumps to its target and runs its onFinished before
                // the recomputation.
                frameAnimator?.cancel()
                pressAnimator?.cancel()
                gravityAnimator?.cancel()
                hideAnimator?.cancel()
                onOrientationChanged()
            }
        })
    }

    /**
     * Rebuilds the frame for the new display from scaleBias and offsetBias. Example: minimum
     * 540x303, maximum 1080x607 and scaleBias 0.5 give 810x455, and offsetBias (1,1) puts it at
     * the bottom-right of safeBounds.
     */
    private fun onOrientationChanged() {
        Logger.debug(TAG, "onOrientationChanged: scaleFactor=$scaleFactor, offset=$offsetBias")
        updateDisplaySize()

        val size = getMinimumSize()
        val maxSize = getMaximumSize()
        size.x += ((maxSize.x - size.x) * scaleBias).toInt()
        size.y += ((maxSize.y - size.y) * scaleBias).toInt()

        val rect = frame.copy().resizeAndMoveOf(size.x, size.y, 0.5F, 0.5F)
        rect.offsetTo(
                safeBounds.left + ((safeBounds.width() - size.x) * offsetBias.x).toInt(),
                safeBounds.top + ((safeBounds.height() - size.y) * offsetBias.y).toInt()
        )
        // recordRatio false keeps scaleBias and offsetBias unchanged, so the next rotation starts
        // from the same relative size and spot; showCenter forces onSizeChanged.
        requestLayout(fitInside(rect), showCenter = true, recordRatio = false)
        // Collapses in case the cancelled animations left the window expanded.
        isWindowExpanded = false
    }

    fun show() {
        // 0f/0 is NaN, which fails the ratio > 0 test, so only showInternal runs, and it shows
        // only if a ratio was set earlier.
        show(0, 0)
    }

    fun show(ratio: Float) {
        Logger.error(TAG, "show : ratio = $ratio")
        if (isShowing) {
            Logger.error(TAG, "show : already shown")
            return
        }

        // A positive ratio goes through the aspectRatio setter, which shows the window when the
        // value differs from the stored one; zero, negative or NaN falls back to the stored ratio.
        if (ratio > 0F) {
            aspectRatio = ratio
        } else {
            showInternal()
        }
    }

    fun show(width: Int, height: Int) {
        Logger.error(TAG, "show : $width $height")
        // Example: 1920x1080 becomes 1.777..., which the setter then clamps.
        show(width.toFloat() / height)
    }

    /**
     * Animates frame linearly to the target over duration; a duration of zero or less applies it
     * at once without calling onFinished.
     */
    fun requestLayout(frame: Rect, duration: Long, showCenter: Boolean = false, onFinished: (() -> Unit)? = null) {
        frameAnimator?.cancel()

        if (duration <= 0L) {
            requestLayout(frame, showCenter)
            return
        }

        // Interpolation starts from a copy, because frame itself changes on every update.
        val from = this.frame.copy()
        frameAnimator = ValueAnimator.ofFloat(0F, 1F).setDuration(duration).apply {
            addUpdateListener { animation ->
                val progress = animation.animatedValue as Float
                requestLayout(
                        Rect(
                                lerp(from.left, frame.left, progress),
                                lerp(from.top, frame.top, progress),
                                lerp(from.right, frame.right, progress),
                                lerp(from.bottom, frame.bottom, progress)
                        ),
                        showCenter
                )
            }
            addListener(object : AnimatorListenerAdapter() {
                // A cancel jumps straight to the target; Android calls onAnimationEnd after a
                // cancel as well, so onFinished runs then too.
                override fun onAnimationCancel(animation: Animator) {
                    requestLayout(frame, showCenter)
                }

                override fun onAnimationEnd(animation: Animator) {
                    onFinished?.invoke()
                }
            })
            start()
        }
    }

    /**
     * The single write path for frame: derives offsetBias, fires callbacks while the old frame is
     * still in place, then stores rect and updates the window.
     */
    private fun requestLayout(rect: Rect, showCenter: Boolean = false, recordRatio: Boolean = true) {
        if (rect.left != frame.left || rect.top != frame.top) {
            // Example: safe width 1080, rect width 540 and left 270 give 270/540=0.5; a rect at
            // least as wide as the safe area gets 0.5.
            val xBias = when {
                safeBounds.width() <= rect.width() -> 0.5F
                else -> (rect.left - safeBounds.left).toFloat() / (safeBounds.width() - rect.width())
            }
            val yBias = when {
                safeBounds.height() <= rect.height() -> 0.5F
                else -> (rect.top - safeBounds.top).toFloat() / (safeBounds.height() - rect.height())
            }

            if (recordRatio) {
                offsetBias.set(xBias, yBias)
            }
        }

        // Only a moved centre reports position and overlap, so a resize around the same centre
        // reports neither.
        if (rect.centerX() != frame.centerX() || rect.centerY() != frame.centerY()) {
            onPositionChanged(rect.left, rect.top, frame.left, frame.top)
            val oldValue = overlapBias(frame)
            val newValue = overlapBias(rect)
            if (oldValue != newValue) {
                onOverlapChanged(newValue)
            }
        }

        // showCenter forces the size callback even when the size is unchanged.
        if (rect.width() != frame.width() || rect.height() != frame.height() || showCenter) {
            if (recordRatio) {
                scaleBias = computeScaleBias(rect)
            }

            onSizeChanged(rect.width(), rect.height(), frame.width(), frame.height(), scaleBias)
            if (recordRatio) {
                // scaleFactor is updated only after onSizeChanged has run.
                scaleFactor = rect.width().toFloat() / getMinimumSize().x
            }
        }

        frame.set(rect)
        updateWindowLayout()
    }

    /**
     * Pushes frame into the container and window params, and calls the window manager only when a
     * value differs and the window is attached.
     */
    private fun updateWindowLayout() {
        if ((container.layoutParams as FrameLayout.LayoutParams).updateRect(frame)) {
            container.requestLayout()
        }

        val windowLayoutParams = rootView.layoutParams as WindowManager.LayoutParams
        if (windowLayoutParams.x != frame.left || windowLayoutParams.y != frame.top ||
                windowLayoutParams.width != frame.width() || windowLayoutParams.height != frame.height()) {
            windowLayoutParams.x = frame.left
            windowLayoutParams.y = frame.top
            // An expanded window keeps its maximum size and only moves.
            if (!isWindowExpanded) {
                windowLayoutParams.width = frame.width()
                windowLayoutParams.height = frame.height()
            }
            if (isShowing) {
                windowManager.updateViewLayout(rootView, windowLayoutParams)
            }
        }

        // During a transition, every frame update is reported as UPDATE; resizing without entering
        // reports direction OUT.
        if (isTransitioning) {
            onEntranceChanged(
                    EntranceInfo(
                            if (isEntering) EntranceInfo.Direction.IN else EntranceInfo.Direction.OUT,
                            EntranceInfo.State.UPDATE,
                            frame
                    )
            )
        }
    }

    /** 위치가 변화되었을 때 호출되는 callback 이다. */
    protected open fun onPositionChanged(newX: Int, newY: Int, oldX: Int, oldY: Int) = Unit

    /** size가 변화되었을 때 호출되는 callback 이다. */
    protected open fun onSizeChanged(
            newWidth: Int,
            newHeight: Int,
            oldWidth: Int,
            oldHeight: Int,
            @FloatRange(from = 0.0, to = 1.0) scaleBias: Float
    ) = Unit

    /** 화면과 겹치는 비율이 변화되었을 때 호출되는 callback 이다. */
    protected open fun onOverlapChanged(@FloatRange(from = 0.0, to = 1.0) bias: Float) {
        // The overlap sets the fade, and below 10% of the area on screen the window dismisses
        // itself.
        setBoundsAlpha(bias)
        if (bias < DISMISS_OVERLAP_BIAS) {
            dismiss(true)
        }
    }

    /**
     * Ignored while expanded, so pinches and animated resizes do not fade the window. Between 0.1
     * and 0.9 the value is lowered by 0.1: overlap 0.5 gives baseAlpha*0.4, overlap 0.95 gives
     * baseAlpha*0.95.
     */
    private fun setBoundsAlpha(alpha: Float) {
        // PIP 영역이 떠나면 alpha 값을 다르게 적용한다.
        if (isWindowExpanded) {
            return
        }

        if (boundsAlpha == alpha) {
            return
        }
        boundsAlpha = alpha
        if (alpha < 0.9F && alpha > 0.1F) {
            rootView.alpha = baseAlpha * (alpha - 0.1F)
        } else {
            rootView.alpha = baseAlpha * alpha
        }
    }

    /**
     * Combined with the stored boundsAlpha to set rootView.alpha.
     */
    private fun setBaseAlpha(alpha: Float) {
        if (baseAlpha == alpha) {
            return
        }

        baseAlpha = alpha
        rootView.alpha = boundsAlpha * alpha
    }

    /**
     * Shrinks pipView, centred inside the frame, by an amount based on the minimum-size width.
     * Example: frame width 810, scaleFactor 1.5 and scale 0.8 give base 540, width
     * 810-(540-432)=702 and left (810-702)/2=54. A scale of 1 or more restores MATCH_PARENT.
     */
    private fun setContentScale(scale: Float) {
        if (contentScale == scale) {
            return
        }
        contentScale = scale

        val layoutParams = pipView.layoutParams as FrameLayout.LayoutParams
        val width: Int
        val height: Int
        val left: Int
        val top: Int
        if (scale < 1F) {
            val baseWidth = (frame.width() / scaleFactor).toInt()
            val baseHeight = (frame.height() / scaleFactor).toInt()
            width = frame.width() - (baseWidth - (baseWidth * scale).toInt())
            height = frame.height() - (baseHeight - (baseHeight * scale).toInt())
            left = (frame.width() - width) / 2
            top = (frame.height() - height) / 2
        } else {
            width = ViewGroup.LayoutParams.MATCH_PARENT
            left = 0
            height = ViewGroup.LayoutParams.MATCH_PARENT
            top = 0
        }

        // Layout is requested only when updateRect reports a change.
        if (layoutParams.updateRect(left, top, width, height)) {
            pipView.requestLayout()
        }
    }

    /** 누름 상태에 따라 alpha 와 scale 을 애니메이션한다. */
    protected open fun onPressedChanged(pressed: Boolean) {
        val toAlpha = if (pressed) pressedAlpha else 1F
        val toScale = if (pressed) pressedScale else 1F

        pressAnimator?.cancel()

        // Starts from the current alpha and scale, so a release during the animation reverses from
        // where it is.
        val fromAlpha = baseAlpha
        val fromScale = contentScale
        pressAnimator = ValueAnimator.ofFloat(0F, 1F).setDuration(200L).apply {
            addUpdateListener { animation ->
                val progress = animation.animatedValue as Float
                setBaseAlpha(lerp(fromAlpha, toAlpha, progress))
                setContentScale(lerp(fromScale, toScale, progress))
            }
            start()
        }
    }

    /**
     * Resizes around the frame's centre, clamped between minimum and maximum size inside the
     * padded safe bounds, and applies the result immediately. Without immediately an unchanged
     * result is skipped; with it, requestLayout still runs.
     */
    @JvmOverloads
    protected fun scaleTo(width: Int, height: Int, immediately: Boolean = false) {
        val scaledRectFromCurrent = frame.copy().resizeAndMoveOf(width, height, 0.5F, 0.5F)

        val rect = fitInside(
                scaledRectFromCurrent,
                getMinimumSize(),
                getMaximumSize(),
                0.5F,
                0.5F
        )
        if (frame == rect && !immediately) {
            return
        }
        requestLayout(rect, 0L)
    }

    /**
     * Re-clamps the size and position of a visible window that is not transitioning, and moves it
     * only when the result differs.
     */
    fun fitToBounds() {
        if (isShowing && !isTransitioning) {
            val to = fitInside(frame.copy(), getMinimumSize(), getMaximumSize()).move(movableBounds)
            if (to != frame) {
                requestLayout(to, 0L)
            }
        }
    }

    /**
     * Adds the window. Needs a non-zero aspectRatio and a detached window; otherwise it logs and
     * returns without calling onShown.
     */
    private fun showInternal(onShown: (() -> Unit)? = null) {
        if (aspectRatio == 0F) {
            Logger.error(TAG, "showInternal : zero aspectRatio")
            return
        }

        if (isShowing) {
            Logger.error(TAG, "showInternal : already shown")
            return
        }

        // Centred initial frame, used on first show when no entranceFrame was given.
        val currentScreenRect = fitInside(getInitialFrame())

        val hasLayoutParams: Boolean
        val windowLayoutParams: ViewGroup.LayoutParams
        // Layout params left on the root view from an earlier show mark a returning window, so
        // frame and params are reused as they are.
        if (rootView.layoutParams != null) {
            windowLayoutParams = rootView.layoutParams
            hasLayoutParams = true
        } else {
            // PIP 가 처음 생성되었다면, 적용한다.
            frame.set(entranceFrame ?: currentScreenRect)
            Logger.error(TAG, "showInternal : entranceFrame - $entranceFrame")
            entranceFrame = null

            windowLayoutParams = WindowManager.LayoutParams().also { layoutParams ->
                layoutParams.flags = windowFlags
                if (useOverlayType) {
                    layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                }
                layoutParams.x = frame.left
                layoutParams.y = frame.top
                layoutParams.width = frame.width()
                layoutParams.height = frame.height()
                layoutParams.gravity = Gravity.START or Gravity.TOP
                layoutParams.format = PixelFormat.TRANSPARENT
            }
            hasLayoutParams = false
        }

        // add private flags
        try {
            // Sets one bit in the privateFlags field through reflection; if the field or access is
            // missing, the exception is swallowed and the window is added without it.
            val fieldName = "privateFlags"
            val field = windowLayoutParams::class.java.getField(fieldName)
            val code = 0x00000040
            val oldPrivateFlags = field.get(windowLayoutParams) as Int
            val newPrivateFlags = oldPrivateFlags or code
            field.set(windowLayoutParams, newPrivateFlags)
        } catch (ignored: Exception) {
        }

        if (!isShowing) {
            // Base alpha is reset because hide may have faded it to 0.
            setBaseAlpha(1F)
            windowManager.addView(rootView, windowLayoutParams)
            Logger.error(TAG, "`PipWindow` added to Window with $windowLayoutParams")

            // A returning window re-applies its frame with showCenter, so onSizeChanged fires, and
            // calls onShown at once.
            if (hasLayoutParams) {
                requestLayout(frame, true)
                onShown?.invoke()
            } else {
                // First show: isEntering is set now, and after entranceDelay the window expands
                // and animates from the entrance frame to the centred initial frame.
                isEntering = true
                // The ratio at this moment is compared when the entrance finishes; a change made
                // meanwhile was skipped by applyAspectRatio and is applied then.
                val oldRatio = aspectRatio
                rootView.postDelayed({
                    isWindowExpanded = true
                    requestLayout(fitInside(getInitialFrame()), animationDuration, true) {
                        isEntering = false
                        isWindowExpanded = false
                        if (oldRatio != aspectRatio) {
                            applyAspectRatio(aspectRatio, oldRatio)
                        }
                    }
                    // onShown runs when the animation starts, not when it ends.
                    onShown?.invoke()
                }, entranceDelay)
            }
        }
    }

    /**
     * pip 영상 비율을 적용한다.
     */
    private fun applyAspectRatio(newRatio: Float, oldRatio: Float) {
        // Nothing is applied during a transition; the end of the entrance re-applies a changed
        // ratio.
        if (!isTransitioning) {
            Logger.debug(TAG, "applyAspectRatio: $newRatio <- $oldRatio")
            // The new size keeps the old relative scale: the new ratio's minimum size times frame
            // width over the old ratio's minimum width, clamped to the new limits. Example: a
            // frame 810 wide with old minimum 540 scales the new minimum by 1.5.
            val fitSize = getMinimumSize(newRatio)
                    .scale(computeScaleFactor(oldRatio))
                    .fit(getMinimumSize(), getMaximumSize())
            // The anchor bias per axis is 0, 0.5 or 1, depending on which side of the safe bounds'
            // centre the frame's centre lies.
            val xBias = frame.centerX() - safeBounds.centerX()
            val yBias = frame.centerY() - safeBounds.centerY()
            val widthBias = when {
                xBias < 0 -> 0.0F
                xBias > 0 -> 1.0F
                else -> 0.5F
            }

            val heightBias = when {
                yBias < 0 -> 0.0F
                yBias > 0 -> 1.0F
                else -> 0.5F
            }

            val rect = fitInside(
                    frame.copy().resizeAndMoveOf(fitSize.x, fitSize.y, widthBias, heightBias)
            ).move(movableBounds)

            // The window stays expanded during the 150ms resize and collapses when it ends or is
            // cancelled.
            isWindowExpanded = true
            requestLayout(rect, 150L) {
                isWindowExpanded = false
            }
        }
    }

    /**
     * Called after a ratio change is applied to a visible window, or as onShown when the change
     * shows a hidden one.
     */
    protected open fun onAspectRatioChanged(newRatio: Float, oldRatio: Float) = Unit

    /**
     * Falls back to 25dp when the dimension resource is missing or zero.
     */
    private fun getStatusBarHeight(): Int {
        // status bar 높이를 구할 수 없으면 25dp 를 사용한다.
        val heightResourceId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        var statusBarHeight = 0
        if (heightResourceId > 0) {
            statusBarHeight = context.resources.getDimensionPixelSize(heightResourceId)
        }

        return if (statusBarHeight == 0) {
            DisplayUtils.dpToPx(25, context)
        } else {
            statusBarHeight
        }
    }

    /**
     * Animates to rect as an exit, with isExiting set until the animation ends; ignored during any
     * transition.
     */
    fun moveTo(rect: Rect) {
        // 등장/퇴장 중에는 처리하지 않는다.
        if (isTransitioning) {
            return
        }
        isExiting = true
        requestLayout(rect, animationDuration, false) {
            isExiting = false
        }
    }

    /**
     * Moves without animation and keeps the size.
     */
    protected fun moveWindowTo(left: Int, top: Int) {
        val to = frame.copy()
        to.offsetTo(left, top)
        requestLayout(to, 0L)
    }

    /**
     * True only when every bit of code is set in windowFlags.
     */
    private fun hasWindowFlag(code: Int) = (windowFlags and code) == code

    /**
     * Portrait: a ratio above 1 uses the full width, otherwise 60% of it, with the height from the
     * ratio. Landscape: a ratio above 1 uses 75% of the width, otherwise 90% of the height with
     * the width from the ratio. Examples: 1080x2340 at 0.5625 gives 648x1152; 2340x1080 gives
     * 1755x987 at 1.7777778 and 546x972 at 0.5625.
     */
    protected open fun computeMaximumSize(aspectRatio: Float, outPoint: Point) {
        var width = displayWidth
        val height = displayHeight
        var fixedHeight = 0
        if (width < height) {
            if (!(aspectRatio > 1F)) {
                width = (width * 0.6).toInt()
            }
        } else if (!(aspectRatio > 1F)) {
            fixedHeight = (height * 0.9).toInt()
            width = 0
        } else {
            width = (width * 0.75).toInt()
        }

        outPoint.x = if (width > 0) width else (fixedHeight * aspectRatio).toInt()
        outPoint.y = if (fixedHeight <= 0) (width / aspectRatio).toInt() else fixedHeight
    }

    /**
     * Width is 50% of the shorter display side for ratios above 1 and 30% otherwise, with the
     * height from the ratio. Example with a shorter side of 1080: 1.7777778 gives 540x303, and
     * 0.5625 gives 324x576.
     */
    protected open fun computeMinimumSize(aspectRatio: Float, outPoint: Point) {
        val minValue = Math.min(displayWidth, displayHeight)
        when {
            aspectRatio > 1F -> {
                outPoint.x = (minValue * 0.5).toInt()
            }
            else -> {
                outPoint.x = (minValue * 0.3).toInt()
            }
        }
        outPoint.y = (outPoint.x / aspectRatio).toInt()
    }

    /**
     * Current width relative to the minimum width at the given ratio.
     */
    private fun computeScaleFactor(aspectRatio: Float = this.aspectRatio) =
            frame.width().toFloat() / getMinimumSize(aspectRatio).x

    /**
     * 주어진 비율에서 pip 의 최대 크기
     * @return Point (width/height)
     */
    protected fun getMaximumSize(aspectRatio: Float = this.aspectRatio): Point {
        // The computed maximum is limited to movableBounds' size where that size is not negative;
        // with the default bounds, three display sizes wide and tall, the default sizes above stay
        // below the limit.
        val maxSize = Point()
        computeMaximumSize(aspectRatio, maxSize)

        val limitSize = Point(
                if (movableBounds.width() < 0) maxSize.x else Math.min(maxSize.x, movableBounds.width()),
                if (movableBounds.height() < 0) maxSize.y else Math.min(maxSize.y, movableBounds.height())
        )

        if (limitSize != maxSize) {
            maxSize.fit(maxWidth = limitSize.x, maxHeight = limitSize.y)
        }
        return maxSize
    }

    /**
     * 주어진 비율에서 pip 의 최소 크기
     * @return Point (width/height)
     */
    protected fun getMinimumSize(aspectRatio: Float = this.aspectRatio): Point {
        // The minimum size is returned without any clamping.
        val minSize = Point()
        computeMinimumSize(aspectRatio, minSize)
        return minSize
    }

    private fun fitInside(
            rect: Rect,
            minSize: Point = Point(),
            maxSize: Point = Point(),
            @FloatRange(from = 0.0, to = 1.0) offsetX: Float = 0F,
            @FloatRange(from = 0.0, to = 1.0) offsetY: Float = 0F
    ): Rect {
        // The padding choice uses the scale bias of the incoming rect, not the current frame's.
        val bias = computeScaleBias(rect)
        return rect.resize(withInnerPadding(safeBounds, bias), minSize, maxSize, offsetX, offsetY)
    }

    private fun withInnerPadding(rect: Rect, scaleBias: Float = this.scaleBias): Rect {
        // Pip-mode sizes use the safe bounds without padding.
        if (scaleBias >= pipModeThreshold) {
            return rect
        }
        return rect.copy().apply(innerPadding)
    }

    /**
     * Fraction of rect's area inside bounds; intersect cuts bounds down in place, so callers pass
     * copies or fresh rects. Example: an 800x450 rect with 300px past the left edge gives
     * 500/800=0.625.
     */
    private fun overlapBias(rect: Rect, bounds: Rect = Rect(0, 0, displayWidth, displayHeight)): Float {
        if (!bounds.intersect(rect)) {
            return 0F
        }
        return bounds.rectArea.toFloat() / rect.rectArea
    }

    /**
     * Cancels every animator before detaching; the cancelled frame animator first jumps to its
     * target.
     */
    fun removeFromWindow() {
        if (!isShowing) {
            return
        }

        pressAnimator?.cancel()
        frameAnimator?.cancel()
        gravityAnimator?.cancel()
        hideAnimator?.cancel()
        hideAnimator = null

        if (isShowing) {
            windowManager.removeView(rootView)
            Logger.error(TAG, "`PipWindow` removed from Window")
        }
    }

    /**
     * Fades baseAlpha from its current value to 0 over 200ms and then detaches; unlike dismiss, it
     * fires neither onDismiss nor onDismissed.
     */
    fun hide(animate: Boolean) {
        if (!isShowing) {
            return
        }
        if (!animate) {
            removeFromWindow()
            return
        }

        hideAnimator?.cancel()

        hideAnimator = ValueAnimator.ofFloat(baseAlpha, 0F).setDuration(200L).apply {
            addUpdateListener { animation ->
                val value = animation.animatedValue as Float
                setBaseAlpha(value)
            }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    removeFromWindow()
                }
            })
            start()
        }
    }

    /**
     * Detaches at once whatever animate says; animate is only passed on to onDismiss, and both
     * callbacks run only if the window was showing.
     */
    fun dismiss(animate: Boolean = false) {
        if (isDebugMode) {
            removeDebugViews()
        }

        if (isShowing) {
            removeFromWindow()
            onDismiss(animate)

            // onDetach callback
            onDismissed?.invoke()
        }
    }

    /**
     * dismiss 시 호출되는 callback 이다.
     */
    protected open fun onDismiss(animate: Boolean) {
    }

    /**
     * 등장/퇴장 상태가 바뀔 때 호출되는 callback 이다.
     */
    protected open fun onEntranceChanged(entranceInfo: EntranceInfo) {
    }

    /**
     * Passed to onEntranceChanged; windowPosition is the frame object itself, not a copy, so it
     * follows later layouts.
     */
    data class EntranceInfo(val direction: Direction, val state: State, val windowPosition: Rect) {
        enum class Direction {
            IN, OUT
        }

        enum class State {
            START, UPDATE, FINISH
        }
    }

    /**
     * Source-only marker placed on state.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class PipMarker

    /**
     * Root layout that hands every event to listener before normal dispatch and uses the answer to
     * intercept.
     */
    private class InterceptFrameLayout(
            context: Context,
            attrs: AttributeSet? = null,
            defStyleAttr: Int = 0
    ) : FrameLayout(context, attrs, defStyleAttr) {
        var listener: ((MotionEvent) -> Boolean)? = null
        private var intercepted = false

        override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
            // Runs for every event, including those that later go to children.
            intercepted = listener?.invoke(ev) ?: false
            return super.dispatchTouchEvent(ev)
        }

        override fun onTouchEvent(event: MotionEvent): Boolean {
            // With a listener set, the root claims every event that reaches it, so the gesture
            // stream keeps arriving after DOWN.
            return listener != null || super.onTouchEvent(event)
        }

        override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
            // The listener's answer for the current event decides whether children lose the
            // stream.
            return if (listener != null) intercepted else super.onInterceptTouchEvent(ev)
        }
    }

    /**
     * Turns detector callbacks into state changes and frame updates, and holds the frame size
     * captured when a pinch begins.
     */
    private inner class DragScaleListener : ExtendedGestureDetector.GestureListener2 {
        private var baseWidth = 0
        private var baseHeight = 0

        /**
         * Adds the relative movement to the frame's top-left and keeps the result within
         * movableBounds through move before moving the window.
         */
        override fun onDrag(event: MotionEvent, relativeX: Int, relativeY: Int) {
            state = STATE_MOVE

            val newLeft = frame.left + relativeX
            val newTop = frame.top + relativeY
            val moved = frame.copy()
            moved.offsetTo(newLeft, newTop)
            val moveTo = moved.move(movableBounds)

            moveWindowTo(moveTo.left, moveTo.top)
        }

        override fun onDragEnd(event: MotionEvent) {
            state = STATE_IDLE
        }

        override fun onScale(detector: ScaleGestureDetector): Boolean {
            // A zero base size means onScaleBegin refused the pinch.
            if (baseWidth == 0 || baseHeight == 0) {
                return false
            }

            val scaleRatio = detector.scaleFactor
            val nextWidth = (baseWidth * scaleRatio).toInt()
            val nextHeight = (scaleRatio * baseHeight).toInt()
            scaleTo(nextWidth, nextHeight)
            // Returning false stops ScaleGestureDetector from advancing its previous span, so
            // scaleFactor stays relative to the span at scale begin and base times factor follows
            // the whole pinch. Example: a base of 540x303 and factor 1.5 ask for 810x454.
            return false
        }

        override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
            // A window that cannot scale zeroes the base so onScale returns early, and stays out
            // of STATE_PINCH.
            return if (!isScalable) {
                baseWidth = 0
                baseHeight = 0
                false
            } else {
                baseWidth = frame.width()
                baseHeight = frame.height()
                state = STATE_PINCH
                true
            }
        }

        override fun onScaleEnd(detector: ScaleGestureDetector) {
            // Back to idle: the window collapses, and onStateChanged may then grow it to maximum
            // and snap it to a gravity area.
            state = STATE_IDLE
        }
    }

    companion object {
        const val TAG = "PipWindow"
        const val STATE_IDLE = 0
        const val STATE_MOVE = 1
        const val STATE_PINCH = 2
        /**
         * Overlap below this dismisses the window.
         */
        private const val DISMISS_OVERLAP_BIAS = 0.1F
        /**
         * Overlap below this makes findGravity push the window off screen instead of snapping it.
         */
        private const val GRAVITY_OVERLAP_BIAS = 0.5F

        /**
         * Used only in the state log message.
         */
        private fun stateToString(state: Int) = when (state) {
            STATE_IDLE -> "IDLE"
            STATE_MOVE -> "MOVE"
            STATE_PINCH -> "PINCH"
            else -> "UNKNOWN"
        }
    }
}
