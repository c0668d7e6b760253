/*
 * Moves a single child of a CoordinatorLayout between collapsed, half-expanded, expanded and
 * hidden positions, both from finger drags and from code. onLayoutChild reads the parent size,
 * works out the fit-to-contents, half-expanded and collapsed offsets, and places the child for the
 * current state. Touches flow through onInterceptTouchEvent, which decides whether a vertical move
 * belongs to the sheet or to its scrolling child, and then through onTouchEvent, which feeds
 * ViewDragHelper and a VelocityTracker. On release, the drag callback picks a target top and
 * state, and settleView animates there with a reused SettleRunnable. Every notified state change
 * goes through setStateInternal to the registered BottomSheetCallbacks, and a non-null viewRef
 * marks that layout has run.
 */
package com.navercorp.android.selective.viewer

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.View
import androidx.annotation.FloatRange
import androidx.annotation.IntDef
import androidx.annotation.RestrictTo
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat
import androidx.customview.view.AbsSavedState
import androidx.customview.widget.ViewDragHelper
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.navercorp.android.selective.R
import com.navercorp.android.selective.common.tools.Logger
import com.navercorp.android.selective.common.tools.utils.LayoutUtils
import com.navercorp.android.selective.common.tools.utils.ResourceUtils
import com.navercorp.android.selective.common.ui.webview.BaseWebView
import java.lang.ref.WeakReference
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention
import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic
import kotlin.math.abs

/**
 * A CoordinatorLayout behavior that can only be created from XML attributes; from() finds it again
 * through the view's layout params.
 */
class SelectiveModalBehavior<V : View> : CoordinatorLayout.Behavior<V> {
    /**
     * Limits annotated ints, at source level only, to the six state constants in the companion.
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    @IntDef(STATE_DRAGGING, STATE_SETTLING, STATE_EXPANDED, STATE_COLLAPSED, STATE_HIDDEN, STATE_HALF_EXPANDED)
    @Retention(AnnotationRetention.SOURCE)
    annotation class State

    /**
     * Bit flags that choose which options restoreFromSavedState copies back from a SavedState.
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    @IntDef(SAVE_PEEK_HEIGHT, SAVE_FIT_TO_CONTENTS, SAVE_HIDEABLE, SAVE_SKIP_COLLAPSED, SAVE_ALL, SAVE_NONE)
    @Retention(AnnotationRetention.SOURCE)
    annotation class SaveFlags

    /**
     * Anyone can read this, but only this class writes it. setStateInternal writes it and notifies
     * callbacks, while setStateRaw, restore and the interception rollback write it silently.
     */
    var state = STATE_COLLAPSED
        private set

    private var lastStableState = STATE_COLLAPSED

    private var maxVelocity = 0f

    /**
     * Receives onStateChanged from setStateInternal and onSlide from dispatchOnSlide;
     * addBottomSheetCallback keeps entries unique.
     */
    private val callbacks = ArrayList<BottomSheetBehavior.BottomSheetCallback>()

    /**
     * When false, onInterceptTouchEvent never intercepts and a ViewDragHelper drag does not switch
     * the state to dragging.
     */
    private var draggable = true

    /**
     * When true, interception is refused unless isTouchInScrollHandler accepts the touch.
     */
    private var draggableOnlyWithHandler = false

    /**
     * Starts at SAVE_NONE (0), which makes restoreFromSavedState return before touching any
     * option.
     */
    private var savedFlags = 0

    /**
     * Fraction of the parent height the sheet shows when half expanded; at 0.5 on a 2000px parent,
     * halfExpandedOffset is 1000.
     */
    private var halfExpandedRatio = HALF_EXPANDED_RATIO_DEFAULT

    private var pendingIntercept = false

    /**
     * Whether the latest non-settling target is EXPANDED, kept by updateFullyExpanded.
     */
    private var lastStableIsExpanded = false

    /**
     * When true, calculatePeekHeight derives the peek from the parent size instead of peekHeight.
     */
    private var peekHeightAuto = false

    /**
     * Lower bound for the automatic peek height, read from resources on the first layout after
     * attach.
     */
    private var peekHeightMin = 0

    /**
     * Explicit peek height; setPeekHeight never stores a negative value here.
     */
    private var peekHeight = 0

    /**
     * These offsets are child top positions in parent coordinates, so a smaller value sits higher
     * on screen. The first three are recomputed by onLayoutChild and the offset setters.
     */
    private var fitToContentsOffset = 0
    private var halfExpandedOffset = 0
    private var collapsedOffset = 0
    private var expandedOffset = 0

    private var fitToContents = true

    private var hideable = false

    private var skipCollapsed = false

    /**
     * Obtained lazily in onTouchEvent and recycled by reset on every ACTION_DOWN, so it covers a
     * single gesture.
     */
    private var velocityTracker: VelocityTracker? = null

    /**
     * Set to INVALID_POINTER_ID by reset, and compared by tryCaptureView and yVelocity.
     */
    private var activePointerId = 0

    /**
     * Recorded on ACTION_DOWN in onInterceptTouchEvent. Later MOVE events in both touch methods
     * measure travel against these values.
     */
    private var initialY = 0f
    private var initialX = 0f

    /**
     * When true, tryCaptureView refuses to capture any view.
     */
    private var ignoreEvents = false

    /**
     * Created on first layout and dropped on attach or detach, so the next layout rebuilds it for
     * the current parent.
     */
    private var viewDragHelper: ViewDragHelper? = null

    /**
     * Parent size from the latest onLayoutChild; every offset calculation reads these.
     */
    private var parentWidth = 0
    private var parentHeight = 0

    /**
     * Held weakly so the behavior does not keep the view alive. Setters treat non-null as "already
     * laid out".
     */
    private var viewRef: WeakReference<V>? = null

    /**
     * The scrolling content whose type and scroll position decide the default interception answer.
     */
    private var scrollingChild: View? = null

    /**
     * A single instance is created on the first settle and reused; only its target state changes
     * after that.
     */
    private var settleRunnable: SettleRunnable? = null

    /**
     * Top of the fully expanded sheet. With fitToContents and a 63px status bar, this is -63.
     */
    val currentExpandedOffset: Int
        get() = if (fitToContents) fitToContentsOffset else expandedOffset

    /**
     * Vertical velocity in pixels per second (units of 1000 ms) for activePointerId, or 0 when no
     * gesture is being tracked.
     */
    private val yVelocity: Float
        get() {
            if (velocityTracker == null) {
                return 0f
            }
            velocityTracker!!.computeCurrentVelocity(1000, maxVelocity)
            return velocityTracker!!.getYVelocity(activePointerId)
        }

    /**
     * ViewDragHelper hooks that decide which view may be dragged, keep it vertical, and choose
     * where it settles on release.
     */
    private val dragCallback: ViewDragHelper.Callback = object : ViewDragHelper.Callback() {
        // Refuses a new capture while already dragging, while events are ignored, or when expanded
        // with the same pointer. Otherwise it captures only the view held by viewRef.
        override fun tryCaptureView(child: View, pointerId: Int): Boolean {
            if (state == STATE_DRAGGING) {
                return false
            }
            return if (ignoreEvents) {
                false
            }
            else if (state == STATE_EXPANDED && activePointerId == pointerId) {
                false
            }
            else (viewRef != null && viewRef!!.get() === child)
        }

        // The parameter is ViewDragHelper's drag state and shadows the behavior's state property.
        // Its dragging value and this class's STATE_DRAGGING are both 1.
        override fun onViewDragStateChanged(state: Int) {
            if (state == STATE_DRAGGING && draggable) {
                setStateInternal(STATE_DRAGGING)
            }
        }

        // Called on every drag and settle frame, so callbacks see the position continuously.
        override fun onViewPositionChanged(changedView: View, left: Int, top: Int, dx: Int, dy: Int) {
            dispatchOnSlide(top)
        }

        // Maps release velocity and position to a target top. The state stays half expanded unless
        // a branch chooses collapsed or hidden, or the top lands on the expanded offset.
        override fun onViewReleased(releasedChild: View, xvel: Float, yvel: Float) {
            val top: Int
            // The hide and collapse branches below replace this, and a top at the expanded offset
            // becomes STATE_EXPANDED before settling.
            var targetState = STATE_HALF_EXPANDED
            // Upward fling: fitToContents goes straight to the fit offset. Otherwise, a sheet
            // below the half line (for example top 1400 with half at 1000) goes to half, and one
            // above it goes to expandedOffset.
            if (yvel < 0) { // Moving up
                top = if (fitToContents) {
                    fitToContentsOffset
                }
                else if (releasedChild.top > halfExpandedOffset) {
                    halfExpandedOffset
                }
                else {
                    expandedOffset
                }
            }
            else if (hideable && shouldHide(releasedChild, yvel)) { // Hide if allowed
                // Hides on a mostly vertical downward fling faster than MIN_FLING_VELOCITY, or
                // when released below the midpoint tested by releasedLow. Otherwise it returns to
                // the fit offset, or to whichever of expanded or half is closer.
                if (Math.abs(xvel) < Math.abs(yvel) && yvel > MIN_FLING_VELOCITY || releasedLow(releasedChild)) {
                    targetState = STATE_HIDDEN
                    top = parentHeight
                }
                else {
                    top = if (fitToContents) {
                        fitToContentsOffset
                    }
                    else if (Math.abs(releasedChild.top - expandedOffset) < Math.abs(releasedChild.top - halfExpandedOffset)) {
                        expandedOffset
                    }
                    else {
                        halfExpandedOffset
                    }
                }
            }
            else if (yvel == 0f || Math.abs(xvel) > Math.abs(yvel)) { // Settle to nearest height
                // No vertical speed, or a mostly sideways release: snap to the nearest target by
                // distance. With fit -63 and collapsed 607, a top of 200 is 263 from fit and 407
                // from collapsed, so it goes to fit.
                val currentTop = releasedChild.top
                if (fitToContents) {
                    if (Math.abs(currentTop - fitToContentsOffset) < Math.abs(currentTop - collapsedOffset)) {
                        top = fitToContentsOffset
                    }
                    else {
                        top = collapsedOffset
                        targetState = STATE_COLLAPSED
                    }
                }
                else {
                    // Above the half line, currentTop itself is compared with its distance to
                    // collapsedOffset. For top 300 and collapsed 1500, 300 < 1200, so it goes to
                    // expanded.
                    if (currentTop < halfExpandedOffset) {
                        top = if (currentTop < Math.abs(currentTop - collapsedOffset)) {
                            expandedOffset
                        }
                        else {
                            halfExpandedOffset
                        }
                    }
                    else {
                        if (Math.abs(currentTop - halfExpandedOffset) < Math.abs(currentTop - collapsedOffset)) {
                            top = halfExpandedOffset
                        }
                        else {
                            top = collapsedOffset
                            targetState = STATE_COLLAPSED
                        }
                    }
                }
            }
            else { // Settle to nearest height
                // Downward fling that did not hide: fitToContents always collapses; otherwise the
                // nearer of half and collapsed wins.
                if (fitToContents) {
                    top = collapsedOffset
                    targetState = STATE_COLLAPSED
                }
                else {
                    val currentTop = releasedChild.top
                    if (Math.abs(currentTop - halfExpandedOffset) < Math.abs(currentTop - collapsedOffset)) {
                        top = halfExpandedOffset
                    }
                    else {
                        top = collapsedOffset
                        targetState = STATE_COLLAPSED
                    }
                }
            }
            // Turns a top that equals the expanded offset into EXPANDED. For example, an upward
            // fitToContents release sets top to fitToContentsOffset, which is
            // currentExpandedOffset.
            if (targetState == STATE_HALF_EXPANDED && top == currentExpandedOffset) {
                targetState = STATE_EXPANDED
            }
            onStateSettled(targetState)
            // Passes true because the released view is still captured, so ViewDragHelper's
            // captured-view settle is used.
            settleView(releasedChild, targetState, top, true)
        }


        private fun onStateSettled(state: Int) {
        }


        // Returning the current left blocks all horizontal movement.
        override fun clampViewPositionHorizontal(child: View, left: Int, dx: Int): Int {
            return child.left
        }


        // A hideable sheet can be dragged down to parentHeight; otherwise the bottom limit is
        // collapsedOffset. For example, with offsets -63 and 607, a top of 900 is clamped to 607.
        override fun clampViewPositionVertical(child: View, top: Int, dy: Int): Int {
            return top.coerceIn(currentExpandedOffset, if (hideable) parentHeight else collapsedOffset)
        }


        // Reports the same bottom bound as clampViewPositionVertical as the vertical drag range.
        override fun getViewVerticalDragRange(child: View): Int {
            return if (hideable) {
                parentHeight
            }
            else {
                collapsedOffset
            }
        }

        // With parentHeight 2000 and expanded offset -63 the midpoint is 968, so a top of 1000
        // counts as low.
        private fun releasedLow(child: View): Boolean {
            return child.top > (parentHeight + currentExpandedOffset) / 2
        }
    }


    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    /**
     * Clearing these makes the next onLayoutChild recreate them for the parent it lays out in.
     */
    override fun onAttachedToLayoutParams(layoutParams: CoordinatorLayout.LayoutParams) {
        super.onAttachedToLayoutParams(layoutParams)
        viewRef = null
        viewDragHelper = null
    }

    override fun onDetachedFromLayoutParams() {
        super.onDetachedFromLayoutParams()
        viewRef = null
        viewDragHelper = null
    }

    override fun onLayoutChild(parent: CoordinatorLayout, child: V, layoutDirection: Int): Boolean {
        if (ViewCompat.getFitsSystemWindows(parent) && !ViewCompat.getFitsSystemWindows(child)) {
            child.setFitsSystemWindows(false)
        }
        // Runs on the first layout after attach or detach; setting viewRef here is what lets
        // setters recompute offsets immediately.
        if (viewRef == null) {
            peekHeightMin = parent.resources.getDimensionPixelSize(R.dimen.live_viewer_design_bottom_sheet_peek_height_min)
            viewRef = WeakReference(child)
        }
        if (viewDragHelper == null) {
            viewDragHelper = ViewDragHelper.create(parent, dragCallback)
        }
        // Captured before the parent lays the child out, so a drag or settle in progress can be
        // put back at the same spot below.
        val savedTop = child.top

        // First let the parent lay it out
        parent.onLayoutChild(child, layoutDirection)

        // Parent size must be stored before the offset calculations that follow, because all of
        // them read it.
        parentWidth = parent.width
        parentHeight = parent.height

        // With fitToContents, the expanded top sits above the parent top by the status bar height.
        // Otherwise it is where the whole child fits at the bottom: parent 2000 and child 1500
        // give 500, and a taller child gives 0.
        fitToContentsOffset = if (fitToContents) {
            -LayoutUtils.getStatusBarHeight()
        }
        else {
            Math.max(0, parentHeight - child.height)
        }

        // Half and collapsed offsets depend on parentHeight and fitToContentsOffset, so they must
        // be calculated after both are set.
        calculateHalfExpandedOffset()
        calculateCollapsedOffset()

        // Each offset is added to the position parent.onLayoutChild just assigned. A hidden state
        // on a sheet that is not hideable matches no branch and keeps the parent's position.
        if (state == STATE_EXPANDED) {
            ViewCompat.offsetTopAndBottom(child, currentExpandedOffset)
        }
        else if (state == STATE_HALF_EXPANDED) {
            ViewCompat.offsetTopAndBottom(child, halfExpandedOffset)
        }
        else if (hideable && state == STATE_HIDDEN) {
            ViewCompat.offsetTopAndBottom(child, parentHeight)
        }
        else if (state == STATE_COLLAPSED) {
            ViewCompat.offsetTopAndBottom(child, collapsedOffset)
        }
        else if (state == STATE_DRAGGING || state == STATE_SETTLING) {
            // Moves the child back to its pre-layout top so an active drag or settle does not
            // jump.
            ViewCompat.offsetTopAndBottom(child, savedTop - child.top)
        }

        return true
    }

    /**
     * With peek 1393 on a 2000px parent the offset is 607. With fitToContents it is never above
     * fitToContentsOffset.
     */
    private fun calculateCollapsedOffset() {
        val peek = calculatePeekHeight()
        collapsedOffset = if (fitToContents) {
            Math.max(parentHeight - peek, fitToContentsOffset)
        }
        else {
            parentHeight - peek
        }
    }

    /**
     * Auto peek subtracts width*9/16 from the height. For 1080x2000, 1080*9/16 = 607, so the peek
     * is 1393, but never below peekHeightMin.
     */
    private fun calculatePeekHeight(): Int {
        return if (peekHeightAuto) {
            Math.max(peekHeightMin, parentHeight - parentWidth * 9 / 16)
        }
        else {
            peekHeight
        }
    }

    /**
     * Returns true only for a MOVE that passes touch slop and that the sheet, rather than its
     * scrolling child, should handle.
     */
    override fun onInterceptTouchEvent(parent: CoordinatorLayout, child: V, event: MotionEvent): Boolean {
        if (!draggable) {
            return false
        }

        // Record down coordinate
        if (event.action == MotionEvent.ACTION_DOWN) {
            // The DOWN position recorded here is the reference for every later slop and direction
            // check in this gesture.
            initialY = event.y
            initialX = event.x
        }
        // The handler test runs on every event, so with draggableOnlyWithHandler even a DOWN
        // outside the handler band is not intercepted.
        val isRegion = isTouchInScrollHandler(child, event)
        if (draggableOnlyWithHandler && !isRegion) {
            return false
        }

        // Record state
        val stateBeforeIntercept = state

        // Every event is fed to ViewDragHelper so its pointer tracking stays complete; its answer
        // is not used.
        viewDragHelper?.shouldInterceptTouchEvent(event)

        // Default from the scrolling child: a RecyclerView always accepts; a BaseWebView accepts
        // when overscrolled or touched in the handler band; any other view accepts at scrollY 0; a
        // null child does not accept.
        var acceptScroll = when (val view = scrollingChild) {
            is RecyclerView -> true
            is BaseWebView -> view.isOverScrolled || isRegion
            else -> view?.scrollY == 0
        }

        // Only MOVE events can be intercepted; DOWN and UP return false after the bookkeeping
        // above.
        if (event.action != MotionEvent.ACTION_MOVE) {
            return false
        }
        // Counts only vertical travel; with no ViewDragHelper the move is never treated as within
        // slop.
        val isWithinTouchSlop = viewDragHelper?.let { abs(initialY - event.y) <= it.touchSlop } ?: false

        // A horizontal drag is never taken over by the sheet.
        val isHorizontalScroll = abs(initialX - event.x) > abs(initialY - event.y)
        // A sideways move is left to the child whatever the state.
        if (isHorizontalScroll) {
            acceptScroll = false
        }
        else if (initialY >= event.y) {
            // An upward or still move is taken only when collapsed, or while dragging below the
            // half line.
            val isDraggingBelowHalf = state == STATE_DRAGGING && child.top > halfExpandedOffset
            acceptScroll = isDraggingBelowHalf || state == STATE_COLLAPSED
        }
        else if (state == STATE_COLLAPSED) {
            // A downward move on a collapsed sheet is always taken; other downward moves keep the
            // child-based answer.
            acceptScroll = true
        }

        // On refusal, the state saved before interception is written back directly, without
        // notifying callbacks.
        return (acceptScroll && !isWithinTouchSlop).apply {
            if (this.not()) {
                state = stateBeforeIntercept
            }
        }
    }

    /**
     * The accepted band runs from 16dp above the handler's top to 32dp below it, across the
     * handler's width. The result is false with no scroll_handler view or when the location lookup
     * throws.
     */
    private fun isTouchInScrollHandler(child: V, event: MotionEvent): Boolean {
        val handler = child.findViewById<View?>(R.id.scroll_handler) ?: return false
        val location = IntArray(2)
        var isTouchInHandler = false
        kotlin.runCatching {
            handler.getLocationInWindow(location)
        }.onSuccess {
            val handlerY = location[1]
            val handlerX = location[0]
            val handlerHeight = handler.measuredHeight
            val handlerWidth = handler.measuredWidth
            val rawEventY = event.rawY
            val rawEventX = event.rawX
            isTouchInHandler = rawEventY >= handlerY - ResourceUtils.dpToPx(16)
                    && rawEventY <= handlerY + ResourceUtils.dpToPx(32)
                    && rawEventX >= handlerX && rawEventX <= handlerX + handler.measuredWidth
            Logger.d(TAG, "isTouchInHandler = $isTouchInHandler, handlerYRange=(${handlerY}~${handlerY + handlerHeight}), handlerXRange=(${handlerX}~${handlerX + handlerWidth}), rawEventY=${rawEventY}, rawEventX=${rawEventX}")
        }.onFailure {
            Logger.d(TAG, "getLocationInWindow > message=${it.message}")
            return false
        }
        return isTouchInHandler
    }

    override fun onTouchEvent(parent: CoordinatorLayout, child: V, event: MotionEvent): Boolean {
        // A hidden child takes no part in touch handling.
        if (!child.isShown) {
            return false
        }
        val action = event.actionMasked

        // A DOWN during a drag is consumed before reset, so the current tracker and drag survive;
        // this is the only path that returns true.
        if (state == STATE_DRAGGING && action == MotionEvent.ACTION_DOWN) {
            return true
        }

        // Runs before reset so ViewDragHelper sees the DOWN along with everything else.
        if (viewDragHelper != null) {
            viewDragHelper?.processTouchEvent(event)
        }

        // Discards the previous gesture's tracker so velocity only covers the new gesture.
        if (action == MotionEvent.ACTION_DOWN) {
            reset()
        }

        // The whole users' drag gesture process is included in velocityTracker
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain()
        }
        velocityTracker?.addMovement(event)

        when (action) {
            MotionEvent.ACTION_MOVE -> if (viewDragHelper != null) {
                val touchSlop = viewDragHelper!!.touchSlop
                // Captures the child once vertical travel from the DOWN exceeds slop, using the
                // pointer of this event's action index.
                if (abs(initialY - event.y) > touchSlop) {
                    viewDragHelper!!.captureChildView(child, event.getPointerId(event.actionIndex))
                }
            }

            else -> Unit
        }

        return false
    }

    override fun onSaveInstanceState(parent: CoordinatorLayout, child: V): Parcelable {
        // Snapshots state and options through the behavior-based SavedState constructor.
        return SavedState(super.onSaveInstanceState(parent, child), this)
    }

    override fun onRestoreInstanceState(parent: CoordinatorLayout, child: V, state: Parcelable) {
        val ss = state as SavedState
        // Requires the saved parcel to carry a super state.
        super.onRestoreInstanceState(parent, child, ss.superState!!)
        restoreFromSavedState(ss)
        // Intermediate states are restored as collapsed state
        if (ss.getState() == STATE_DRAGGING || ss.getState() == STATE_SETTLING) {
            // A drag or settle cannot be resumed after recreation, so it becomes collapsed; state
            // is written without callbacks.
            this.state = STATE_COLLAPSED
        }
        else {
            this.state = ss.getState()
        }
    }

    /**
     * Each option is restored when savedFlags is SAVE_ALL or contains its bit. For example, 0x1 |
     * 0x4 = 5 restores only the peek height and hideable.
     */
    private fun restoreFromSavedState(ss: SavedState) {
        // Only restore the options that have been saved in savedFlags.
        if (savedFlags == SAVE_NONE) {
            return
        }
        if (savedFlags == SAVE_ALL || savedFlags and SAVE_PEEK_HEIGHT == SAVE_PEEK_HEIGHT) {
            peekHeight = ss.getPeekHeight()
        }
        if (savedFlags == SAVE_ALL || savedFlags and SAVE_FIT_TO_CONTENTS == SAVE_FIT_TO_CONTENTS) {
            fitToContents = ss.isFitToContents()
        }
        if (savedFlags == SAVE_ALL || savedFlags and SAVE_HIDEABLE == SAVE_HIDEABLE) {
            hideable = ss.isHideable()
        }
        if (savedFlags == SAVE_ALL || savedFlags and SAVE_SKIP_COLLAPSED == SAVE_SKIP_COLLAPSED) {
            skipCollapsed = ss.isSkipCollapsed()
        }
    }

    private fun setDraggableOnlyWithHandler(isDraggableOnlyWithHandler: Boolean) {
        draggableOnlyWithHandler = isDraggableOnlyWithHandler
    }

    /**
     * Needs a prior layout because of viewRef!!. Above collapsed the offset runs from 0 to 1: with
     * collapsed 607 and expanded -63, top 272 gives 335/670 = 0.5. Below collapsed it is negative:
     * parent 2000 and top 1300 give -693/1393, about -0.5.
     */
    fun dispatchOnSlide(top: Int) {
        val bottomSheet = viewRef!!.get()
        if (bottomSheet != null && callbacks.isNotEmpty()) {
            // The lower formula is also used when collapsed equals expanded, which keeps the
            // denominator of the upper one from being zero.
            val slideOffset: Float = if (top > collapsedOffset || collapsedOffset == currentExpandedOffset) {
                (collapsedOffset - top) / (parentHeight - collapsedOffset).toFloat()
            }
            else {
                (collapsedOffset - top) / (collapsedOffset - currentExpandedOffset).toFloat()
            }
            for (i in callbacks.indices) {
                callbacks[i].onSlide(bottomSheet, slideOffset)
            }
        }
    }

    private fun setHalfExpandedRatio(@FloatRange(from = 0.0, to = 1.0) ratio: Float) {
        // Accepts only ratios in (0, 1].
        require(!(ratio <= 0 || ratio > 1)) { "ratio must be a float value between 0 and 1" }
        halfExpandedRatio = ratio
        // If sheet is already laid out, recalculate the half expanded offset
        if (viewRef != null) {
             calculateHalfExpandedOffset()
        }
    }

    /**
     * A ratio of 1 with fitToContents matches the fit offset. Otherwise the result is truncated:
     * 2000 × (1 - 0.3) gives 1400.
     */
    private fun calculateHalfExpandedOffset() {
        halfExpandedOffset = if (halfExpandedRatio == 1f && fitToContents) {
            -LayoutUtils.getStatusBarHeight()
        }
        else {
            (parentHeight * (1 - halfExpandedRatio)).toInt()
        }
    }

    /**
     * Before layout, only stable states are stored (hidden only when hideable) and positioning
     * waits for onLayoutChild. After layout, the change is animated.
     */
    private fun setState(state: Int) {
        if (state == this.state) {
            return
        }
        if (viewRef == null) {
            // The view is not laid out yet; modify state and let onLayoutChild handle it later
            if (state == STATE_COLLAPSED || state == STATE_EXPANDED || state == STATE_HALF_EXPANDED || hideable && state == STATE_HIDDEN) {
                this.state = state
            }
            return
        }
        settleWhenLaidOut(state)
    }

    /**
     * Does nothing if the weak view is gone. When a layout is pending on an already laid-out
     * child, it posts so settling uses the offsets from that layout.
     */
    private fun settleWhenLaidOut(state: Int) {
        // Start the animation; wait until a pending layout if there is one.
        val child = viewRef!!.get() ?: return
        val parent = child.parent
        if (parent != null && parent.isLayoutRequested && ViewCompat.isLaidOut(child)) {
            // Wait until layout is complete before animating to a settled state (and modify state if necessary)
            child.post { settleToState(child, state) }
        }
        else {
            settleToState(child, state)
        }
    }


    /**
     * Sets the state of the bottom sheet. The bottom sheet will transition to that state with animation.
     *
     * @param state One of [.STATE_COLLAPSED], [.STATE_EXPANDED],
     * [.STATE_HALF_EXPANDED], or [.STATE_HIDDEN].
     */
    fun requestState(state: Int) {
        // Ignores a repeat of the current state and any request for an intermediate state.
        if (this.state == state) return
        if (state == STATE_DRAGGING || state == STATE_SETTLING) return // SetState(intermediate) is not allowed.

        if (this.state == STATE_COLLAPSED && (state == STATE_HALF_EXPANDED || state == STATE_EXPANDED)) {
            // Expanding from the collapsed state passes through the dragging state first.
            setStateInternal(STATE_DRAGGING)
        }
        // If layout is already pending, the animation starts after the next layout.
        settleWhenLaidOut(state)
    }


    /**
     * Turns a stable state into a top. For example, ratio 1 with fitToContents makes the half
     * offset equal the fit offset, so HALF becomes EXPANDED at -63. Dragging, settling, or hidden
     * on a non-hideable sheet throws IllegalArgumentException.
     */
    private fun settleToState(child: View, state: Int) {
        var top: Int
        val targetState: Int
        if (state == STATE_COLLAPSED) {
            top = collapsedOffset
            targetState = state
        }
        else if (state == STATE_HALF_EXPANDED) {
            top = halfExpandedOffset
            if (fitToContents && top <= fitToContentsOffset) {
                // Skip to the expanded state if we would scroll past the height of the contents.
                targetState = STATE_EXPANDED
                top = fitToContentsOffset
            }
            else {
                targetState = state
            }
        }
        else if (state == STATE_EXPANDED) {
            top = currentExpandedOffset
            targetState = state
        }
        else if (hideable && state == STATE_HIDDEN) {
            top = parentHeight
            targetState = state
        }
        else {
            throw IllegalArgumentException("Illegal state argument: $state")
        }
        settleView(child, targetState, top, false)
    }

    /**
     * Called on every touch DOWN so pointer and velocity data never carry over between gestures.
     */
    private fun reset() {
        activePointerId = MotionEvent.INVALID_POINTER_ID
        if (velocityTracker != null) {
            velocityTracker!!.recycle()
            velocityTracker = null
        }
    }

    /**
     * Duplicates are detected with equals, so adding the same callback twice notifies it once.
     */
    fun addBottomSheetCallback(callback: BottomSheetBehavior.BottomSheetCallback) {
        if (!callbacks.contains(callback)) {
            callbacks.add(callback)
        }
    }

    private fun setDraggable(isDraggable: Boolean) {
        draggable = isDraggable
    }

    /**
     * Only the collapsed offset is recalculated here; fitToContentsOffset and the half offset wait
     * for the next layout.
     */
    private fun setFitToContents(fitToContents: Boolean) {
        if (this.fitToContents == fitToContents) {
            return
        }
        this.fitToContents = fitToContents

        // If sheet is already laid out, recalculate the collapsed offset based on new setting.
        // Otherwise, let onLayoutChild handle this later.
        if (viewRef != null) {
            calculateCollapsedOffset()
        }
        // Fix incorrect expanded settings depending on whether or not we are fitting sheet to contents.
        setStateInternal(if (this.fitToContents && state == STATE_HALF_EXPANDED) STATE_EXPANDED else state)
    }

    /**
     * PEEK_HEIGHT_AUTO (-1) switches to the automatic peek. Any other negative value, such as -5,
     * becomes 0. Only a real change triggers updatePeekHeight.
     */
    private fun setPeekHeight(peekHeight: Int, animate: Boolean = false) {
        var layout = false
        if (peekHeight == PEEK_HEIGHT_AUTO) {
            if (!peekHeightAuto) {
                peekHeightAuto = true
                layout = true
            }
        }
        else if (peekHeightAuto || this.peekHeight != peekHeight) {
            peekHeightAuto = false
            this.peekHeight = Math.max(0, peekHeight)
            layout = true
        }
        // If sheet is already laid out, recalculate the collapsed offset based on new setting.
        // Otherwise, let onLayoutChild handle this later.
        if (layout) {
            updatePeekHeight(animate)
        }
    }

    /**
     * Has no effect until laid out. A collapsed sheet either animates to the new collapsed offset
     * or is placed there by the requested layout.
     */
    private fun updatePeekHeight(animate: Boolean) {
        if (viewRef != null) {
            calculateCollapsedOffset()
            if (state == STATE_COLLAPSED) {
                viewRef?.get()?.let { view ->
                    if (animate) {
                        settleWhenLaidOut(state)
                    }
                    else {
                        view.requestLayout()
                    }
                }
            }
        }
    }

    /**
     * Stores the state even before layout. Callbacks and updateFullyExpanded run only while the
     * view is still alive.
     */
    private fun setStateInternal(state: Int) {
        if (this.state == state) {
            return
        }
        this.state = state
        if (viewRef == null) {
            return
        }
        val bottomSheet = viewRef!!.get() ?: return
        updateFullyExpanded(state)
        for (i in callbacks.indices) {
            callbacks[i].onStateChanged(bottomSheet, state)
        }
    }

    /**
     * SETTLING is skipped so the flag keeps describing the settle target; settleView passes that
     * target directly.
     */
    private fun updateFullyExpanded(state: Int) {
        if (state == STATE_SETTLING) {
            return
        }
        val isFullyExpanded = state == STATE_EXPANDED
        if (lastStableIsExpanded != isFullyExpanded) {
            lastStableIsExpanded = isFullyExpanded
        }
    }

    /**
     * Uses the captured-view settle after a release and smoothSlideViewTo for programmatic moves.
     * If ViewDragHelper reports that nothing needs to move, the target state is set at once.
     */
    private fun settleView(child: View, state: Int, top: Int, settleFromViewDragHelper: Boolean) {
        @Suppress("NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS")
        val startedSettling =
            if (settleFromViewDragHelper) viewDragHelper!!.settleCapturedViewAt(child.left, top) else viewDragHelper!!.smoothSlideViewTo(child, child.left, top)
        if (startedSettling) {
            setStateInternal(STATE_SETTLING)
            // Track the target state while settling.
            updateFullyExpanded(state)
            // The runnable keeps the view it was first created with; later settles only change its
            // target.
            if (settleRunnable == null) {
                // If the singleton SettleRunnable instance has not been instantiated, create a new one.
                settleRunnable = SettleRunnable(child, state)
            }
            // An already-posted runnable is only retargeted, so one animation loop runs at a time.
            settleRunnable?.let {
                if (!it.isPosted()) {
                    it.setTargetState(state)
                    ViewCompat.postOnAnimation(child, it)
                    it.setPosted(true)
                } else {
                    // Otherwise, if it has been instantiated and posted, just update its target state.
                    it.setTargetState(state)
                }
            }
        }
        else {
            setStateInternal(state)
        }
    }

    /**
     * Set a callback to be called when `ModalBehavior` state changes or an intermediate position is reached.
     *
     * @param callback The callback to receive updates on sheet state changes.
     * @deprecated use {@link #addBottomSheetCallback(ModalBehavior.BottomSheetCallback)} and {@link
     * #removeBottomSheetCallback(ModalBehavior.BottomSheetCallback)} instead
     */
    @Deprecated(
        "use {@link #addBottomSheetCallback(ModalBehavior.BottomSheetCallback)} and {@link\n     * #removeBottomSheetCallback(ModalBehavior.BottomSheetCallback)} instead"
    )
    /**
     * Drops every registered callback, including any added with addBottomSheetCallback; a null
     * argument leaves the list empty.
     */
    fun setBottomSheetCallback(callback: BottomSheetBehavior.BottomSheetCallback?) {
        Log.w(
            TAG,
            "BottomSheetBehavior now supports multiple callbacks. `setBottomSheetCallback()` removes all"
                    + " existing callbacks, including ones set internally by library authors, which may result in"
                    + " unintended behavior. This may change in the future. Please use `addBottomSheetCallback()`"
                    + " and `removeBottomSheetCallback()` instead to set your own callbacks."
        )
        callbacks.clear()
        if (callback != null) {
            callbacks.add(callback)
        }
    }

    fun setHideable(hideable: Boolean) {
        if (this.hideable != hideable) {
            this.hideable = hideable
            // A sheet that can no longer hide leaves the hidden state.
            if (!hideable && state == STATE_HIDDEN) {
                // Uses setState, so a laid-out sheet animates to collapsed while an unlaid one
                // just stores the state.
                setState(STATE_COLLAPSED)
            }
        }
    }

    fun setSkipCollapsed(isSkipCollapsed: Boolean) {
        this.skipCollapsed = isSkipCollapsed
    }

    /**
     * Projects the release position by yvel × 0.1 and hides when the distance past collapsed
     * exceeds half a peek. With collapsed 607, peek 1393 and top 700, yvel 3000 gives 393/1393 =
     * 0.28 (stay), while yvel 10000 gives 1093/1393 = 0.78 (hide).
     */
    fun shouldHide(child: View, yvel: Float): Boolean {
        if (skipCollapsed) {
            return true
        }
        if (child.top < collapsedOffset) {
            // It should not hide, but collapse.
            return false
        }
        val peek = calculatePeekHeight()
        val newTop = child.top + yvel * HIDE_FRICTION
        return abs(newTop - collapsedOffset) / peek.toFloat() > HIDE_THRESHOLD
    }

    /**
     * Re-posts itself every animation frame while ViewDragHelper keeps settling, then commits
     * targetState through setStateInternal.
     */
    private inner class SettleRunnable(private val view: View, private var targetState: Int) : Runnable {
        private var posted = false
        fun getTargetState(): Int = targetState
        fun isPosted(): Boolean = posted
        fun setPosted(posted: Boolean) {
            this.posted = posted
        }

        fun setTargetState(targetState: Int) {
            this.targetState = targetState
        }

        override fun run() {
            if (viewDragHelper != null && viewDragHelper!!.continueSettling(true)) {
                ViewCompat.postOnAnimation(view, this)
            } else {
                setStateInternal(targetState)
            }
            posted = false
        }

    }

    /**
     * Writes the state with no callbacks and no movement; the next onLayoutChild places the child
     * for it.
     */
    fun setStateRaw(startState: Int) {
        this.state = startState
    }

    val stateValue: Int
        get() = this.state

    /**
     * Set this before touches arrive; onInterceptTouchEvent reads it on every event.
     */
    fun setScrollingChild(view: View?) {
        this.scrollingChild = view
    }

    /**
     * Stores the state first, then the options. setFitToContents returns early while fitToContents
     * is already true; setSkipCollapsed makes shouldHide always true. The ratio must lie in (0,
     * 1].
     */
    fun setStateWithRatio(
        state: Int,
        halfExpendedRatio: Float = 0.5f,
    ) {
        setStateRaw(state)
        setFitToContents(true)
        setSkipCollapsed(true)
        setDraggable(true)
        setPeekHeight(PEEK_HEIGHT_AUTO)
        setHalfExpandedRatio(halfExpendedRatio)
    }

    /**
     * The parcel layout is state, peek height, then fitToContents, hideable and skipCollapsed as
     * ints, each 1 for true. The write and read sides must keep this order.
     */
    protected class SavedState: AbsSavedState {
        private val state: Int
        private var peekHeight = 0
        private var fitToContents = false
        private var hideable = false
        private var skipCollapsed = false

        constructor(source: Parcel) : this(source, null)
        constructor(source: Parcel, loader: ClassLoader?) : super(source, loader) {
            state = source.readInt()
            peekHeight = source.readInt()
            fitToContents = source.readInt() == 1
            hideable = source.readInt() == 1
            skipCollapsed = source.readInt() == 1
        }

        /**
         * Keeps only the state; the options stay at their defaults.
         */
        @Deprecated("Use {@link #SavedState(Parcelable, ModalBehavior)} instead.")
        constructor(superstate: Parcelable?, state: Int) : super(superstate!!) {
            this.state = state
        }

        /**
         * Copies the behavior's current state and the four options that restore can bring back.
         */
        constructor(superState: Parcelable?, behavior: SelectiveModalBehavior<*>) : super(superState!!) {
            state = behavior.state
            peekHeight = behavior.peekHeight
            fitToContents = behavior.fitToContents
            hideable = behavior.hideable
            skipCollapsed = behavior.skipCollapsed
        }

        fun isFitToContents(): Boolean = fitToContents

        fun isHideable(): Boolean = hideable

        fun getPeekHeight(): Int = peekHeight

        fun isSkipCollapsed(): Boolean = skipCollapsed

        fun getState(): Int {
            return state
        }

        fun setFitToContents(fitToContents: Boolean) {
            this.fitToContents = fitToContents
        }

        fun setHideable(hideable: Boolean) {
            this.hideable = hideable
        }

        fun setPeekHeight(peekHeight: Int) {
            this.peekHeight = peekHeight
        }

        fun setSkipCollapsed(skipCollapsed: Boolean) {
            this.skipCollapsed = skipCollapsed
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            super.writeToParcel(out, flags)
            out.writeInt(state)
            out.writeInt(peekHeight)
            out.writeInt(if (fitToContents) 1 else 0)
            out.writeInt(if (hideable) 1 else 0)
            out.writeInt(if (skipCollapsed) 1 else 0)
        }

        companion object {
            /**
             * A ClassLoaderCreator, so the framework can supply a class loader; the plain overload
             * passes null.
             */
            @JvmField
            val CREATOR: Parcelable.Creator<SavedState> =
                object : Parcelable.ClassLoaderCreator<SavedState> {
                    override fun createFromParcel(parcel: Parcel, loader: ClassLoader): SavedState {
                        return SavedState(parcel, loader)
                    }

                    override fun createFromParcel(parcel: Parcel): SavedState? {
                        return SavedState(parcel, null)
                    }

                    override fun newArray(size: Int): Array<SavedState?> {
                        return arrayOfNulls(size)
                    }
                }
        }
    }

    companion object {
        /**
         * These values share one int space with the SAVE and PEEK constants, so only the
         * annotations tell them apart.
         */
        const val STATE_DRAGGING = 1
        const val STATE_SETTLING = 2
        const val STATE_EXPANDED = 3
        const val STATE_COLLAPSED = 4
        const val STATE_HIDDEN = 5
        const val STATE_HALF_EXPANDED = 6
        const val PEEK_HEIGHT_AUTO = -1
        /**
         * One bit per option; SAVE_ALL (-1) has every bit set, and SAVE_NONE (0) has none.
         */
        const val SAVE_PEEK_HEIGHT = 0x1
        const val SAVE_FIT_TO_CONTENTS = 0x1 shl 1
        const val SAVE_HIDEABLE = 0x1 shl 2
        const val SAVE_SKIP_COLLAPSED = 0x1 shl 3
        const val SAVE_ALL = -1
        const val SAVE_NONE = 0
        /**
         * Minimum downward release speed for a fling to hide the sheet without a low release.
         */
        private const val MIN_FLING_VELOCITY = 500 // pixels/second
        private const val HALF_EXPANDED_RATIO_DEFAULT = 0.5f
        /**
         * Scales release velocity into a projected distance in shouldHide.
         */
        private const val HIDE_FRICTION = 0.1f
        /**
         * Fraction of the peek height a projected release must pass beyond collapsed to hide.
         */
        private const val HIDE_THRESHOLD = 0.5f
        private const val MAX_HALF_EXPANDED_RATIO = 1f
        private val TAG = SelectiveModalBehavior::class.java.simpleName

        /**
         * Throws IllegalArgumentException unless the view has CoordinatorLayout params whose
         * behavior is this class. The cast to V is unchecked.
         */
        @JvmStatic
        fun <V : View> from(view: V): SelectiveModalBehavior<V> {
            val params = view.layoutParams
            require(params is CoordinatorLayout.LayoutParams) { "The view is not a child of CoordinatorLayout" }
            val behavior = params.behavior
            require(behavior is SelectiveModalBehavior<*>) {
                "The view is not associated with ModalBehavior"
            }
            @Suppress("UNCHECKED_CAST")
            return behavior as SelectiveModalBehavior<V>
        }

    }
}
