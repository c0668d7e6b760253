package com.navercorp.android.selective.livecommerceviewer.ui.common.modalwebview

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.View
import android.widget.FrameLayout

import androidx.annotation.FloatRange
import androidx.annotation.IntDef
import androidx.annotation.RestrictTo
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.math.MathUtils
import androidx.core.view.ViewCompat
import androidx.customview.view.AbsSavedState
import androidx.customview.widget.ViewDragHelper
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerModalDisplayInfo
import com.navercorp.android.selective.livecommerceviewer.tools.extension.dpIntToPx
import com.navercorp.android.selective.livecommerceviewer.tools.logger.Logger
import com.navercorp.android.selective.livecommerceviewer.tools.utils.LayoutUtils
import com.navercorp.android.selective.livecommerceviewer.ui.common.webview.ShoppingLiveViewerBaseWebView

import java.lang.ref.WeakReference
import java.util.ArrayList

import kotlin.annotation.AnnotationRetention
import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic
import kotlin.math.abs
import kotlin.math.max

/**
 * Behavior that lets a modal view inside a [CoordinatorLayout] be dragged between the collapsed,
 * half-expanded, expanded and hidden states, in the manner of a bottom sheet.
 */
@Suppress("PrivatePropertyName", "SpellCheckingInspection")
class ShoppingLiveViewerModalBehavior<V : View>(
    context: Context,
    attrs: AttributeSet?,
) : CoordinatorLayout.Behavior<V>(context, attrs) {
    private var parentWidth = 0
    private var parentHeight = 0
    private var viewRef: WeakReference<V>? = null
    private var dragHelper: ViewDragHelper? = null
    private var velocityTracker: VelocityTracker? = null
    private var initialX = 0f
    private var initialY = 0f
    private var activePointerId = 0
    private var ignoreEvents = false
    private var nestedScrollView: View? = null
    private var state_ = STATE_COLLAPSED

    /**
     * The current state of the bottom sheet. Setting it settles the sheet to the given state;
     * [STATE_DRAGGING] and [STATE_SETTLING] are ignored.
     */
    var state: Int
        get() = state_
        set(value) {
            val currentState = state_
            if (currentState == value) return
            if (value == STATE_DRAGGING || value == STATE_SETTLING) return

            // Collapsed to half-expanded or expanded reports STATE_DRAGGING before settling, so
            // callbacks see the same sequence as a real drag.
            if (currentState == STATE_COLLAPSED && (value == STATE_HALF_EXPANDED || value == STATE_EXPANDED)) {
                dispatchStateChange(STATE_DRAGGING)
            }

            requestState(value)
        }
    private var expanded = false
    private val callbacks: MutableList<BottomSheetBehavior.BottomSheetCallback> = ArrayList()
    private val dragCallback: ViewDragHelper.Callback = object : ViewDragHelper.Callback() {

        override fun tryCaptureView(child: View, pointerId: Int): Boolean {
            // Capture is refused while dragging or ignoring events. It is also refused when the
            // view is not the laid-out child, or when it is expanded with the same active pointer.
            return if (state == STATE_DRAGGING) {
                false
            } else if (ignoreEvents) {
                false
            } else {
                (state == STATE_EXPANDED && activePointerId == pointerId
                        || viewRef == null
                        || viewRef?.get() != child).not()
            }
        }

        override fun onViewPositionChanged(changedView: View, left: Int, top: Int, dx: Int, dy: Int) {
            dispatchSlide(top)
        }

        // This `state` is ViewDragHelper's drag state, not the sheet state. The comparison works
        // because ViewDragHelper's dragging value is also 1.
        override fun onViewDragStateChanged(state: Int) {
            if (state == STATE_DRAGGING && draggable) {
                dispatchStateChange(STATE_DRAGGING)
            }
        }

        override fun onViewReleased(releasedChild: View, xvel: Float, yvel: Float) {
            // Every position above the collapsed one settles with the half-expanded state, except
            // the expanded offset, which becomes STATE_EXPANDED before settling.
            var targetState = STATE_HALF_EXPANDED
            val top: Int
            if (yvel < 0) { // Moving up
                if (fitToContents) {
                    top = fitToContentsOffset
                } else {
                    val currentTop = releasedChild.top
                    if (currentTop >= halfExpandedOffset) {
                        top = halfExpandedOffset
                    } else {
                        top = expandedTop
                    }
                }
            } else if (hideable && shouldHideOnRelease(releasedChild, yvel)) {
                // Hides on a mainly vertical downward fling faster than 500 px/s, or when the top
                // is past the midpoint between the expanded offset and the parent bottom. With
                // parentHeight 2000 and expanded offset 0, that midpoint is 1000.
                if ((abs(xvel) < abs(yvel) && yvel > SELVIEW_MIN_FLING_VELOCITY) || isPastHalfwayPoint(releasedChild)) {
                    top = parentHeight
                    targetState = STATE_HIDDEN
                } else if (fitToContents) {
                    top = fitToContentsOffset
                } else {
                    val d1 = abs(releasedChild.top - expandedTop)
                    val d2 = abs(releasedChild.top - halfExpandedOffset)
                    if (d1 < d2) {
                        top = expandedTop
                    } else {
                        top = halfExpandedOffset
                    }
                }
            } else if (yvel == 0f || abs(xvel) > abs(yvel)) { // If the drag has barely moved, or it's closer to a horizontal movement
                val releasedViewTop = releasedChild.top
                if (fitToContents) {
                    if (abs(releasedViewTop - fitToContentsOffset) < abs(releasedViewTop - collapsedOffset)) {
                        top = fitToContentsOffset
                    } else {
                        top = collapsedOffset
                        targetState = STATE_COLLAPSED
                    }
                } else {
                    if (releasedViewTop < halfExpandedOffset) {
                        if (releasedViewTop < abs(releasedViewTop - collapsedOffset)) {
                            top = expandedTop
                        } else {
                            top = halfExpandedOffset
                        }
                    } else {
                        if (abs(releasedViewTop - halfExpandedOffset) < abs(releasedViewTop - collapsedOffset)) {
                            top = halfExpandedOffset
                        } else {
                            top = collapsedOffset
                            targetState = STATE_COLLAPSED
                        }
                    }
                }
            } else if (fitToContents) {
                top = collapsedOffset
                targetState = STATE_COLLAPSED
            } else {
                val currentTop = releasedChild.top
                if (abs(currentTop - halfExpandedOffset) < abs(currentTop - collapsedOffset)) {
                    top = halfExpandedOffset
                } else {
                    top = collapsedOffset
                    targetState = STATE_COLLAPSED
                }
            }
            if (targetState == STATE_HALF_EXPANDED && top == getExpandedOffset()) {
                targetState = STATE_EXPANDED
            }
            setSettleStateOnly(targetState)
            continueSettle(releasedChild, targetState, top, true)
        }

        private fun setSettleStateOnly(targetState: Int) {
            // Only tracked in handle-only mode, and only while the settle state is half-expanded
            // or collapsed. Once it holds any other value, it stays fixed.
            if (draggableOnlyWithHandler.not()) return

            if (settleState == STATE_HALF_EXPANDED || settleState == STATE_COLLAPSED) {
                if (settleState != targetState) {
                    settleState = targetState
                }
            }
        }

        private fun isPastHalfwayPoint(child: View): Boolean {
            return child.top > (parentHeight + getExpandedOffset()) / 2
        }

        // The top can never rise above fullViewOffset. applyDisplayInfo sets that to the
        // half-expanded offset for non-full types, which stops them from being dragged past half.
        // The lower bound is the parent bottom only when hideable.
        override fun clampViewPositionVertical(child: View, top: Int, dy: Int): Int {
            return MathUtils.clamp(
                top,
                fullViewOffset,
                if (hideable) parentHeight else collapsedOffset,
            )
        }

        // Horizontal movement is locked by always returning the current left.
        override fun clampViewPositionHorizontal(child: View, left: Int, dx: Int): Int {
            return child.left
        }

        override fun getViewVerticalDragRange(child: View): Int {
            return if (hideable) {
                parentHeight
            } else {
                collapsedOffset
            }
        }
    }
    private var collapsedOffset = 0
    private var expandedTop = 0
    private var fullViewOffset = 0
    private var fitToContentsOffset = 0
    private var halfExpandedOffset = 0

    private var settleRunnable: SettleRunnable? = null

    private var maxVelocity = 0f

    /**
     * The height of the [View] in [STATE_COLLAPSED].
     */
    private var peekHeight = 0
    private var peekHeightAuto = false
    private var peekHeightMin = 0

    /**
     * Calculates the height of the [View] in [STATE_COLLAPSED]. When peekHeight is set to a valid
     * value (not [PEEK_HEIGHT_AUTO]), returns the set peek height. Otherwise, returns the height at
     * the 16:9 ratio keyline of the parent, but not less than the minimum peek height.
     */
    private fun calculatePeekHeight(): Int {
        return if (peekHeightAuto) {
            // For example, a 1080 x 2000 parent gives 2000 - 1080 * 9 / 16 = 2000 - 607 = 1393,
            // unless peekHeightMin is larger.
            max(peekHeightMin, parentHeight - parentWidth * 9 / 16)
        } else peekHeight
    }

    /**
     * Whether this bottom sheet should always fit its contents. If `fitToContents` is
     * true, the half expanded state resolves to the expanded state.
     */
    private var fitToContents = true

    private fun updateFitToContents(fitToContents: Boolean) {
        if (this.fitToContents == fitToContents) return

        this.fitToContents = fitToContents
        // If sheet is already laid out, recalculate the collapsed offset based on new setting.
        // Otherwise, let onLayoutChild handle this later.
        if (viewRef != null) {
            updatePeekHeight()
        }
        // With fitToContents on, half-expanded is reported as expanded.
        dispatchStateChange(
            if (this.fitToContents && state_ == STATE_HALF_EXPANDED) STATE_EXPANDED else state_)
    }

    /**
     * Whether this bottom sheet can hide when it is swiped down.
     */
    private var hideable = false

    /**
     * Whether this bottom sheet should skip the collapsed state when it is being hidden after
     * it is expanded once.
     */
    private var skipCollapsed = false

    /**
     * Whether this bottom sheet can be collapsed/expanded by dragging. Note: When disabling
     * dragging, an app will require to implement a custom way to expand/collapse the bottom sheet
     */
    private var draggable = true

    /**
     * Whether this bottom sheet can only be dragged on the handle view.
     */
    private var draggableOnlyWithHandler = false
    private var settleState = STATE_COLLAPSED

    /**
     * Sets the height of the bottom sheet when it is collapsed.
     *
     * @param peekHeight The height of the collapsed bottom sheet in pixels, or [PEEK_HEIGHT_AUTO]
     * to configure the sheet to peek automatically at 16:9 ratio keyline.
     */
    private fun setPeekHeight(peekHeight: Int, animate: Boolean = false) {
        if (peekHeight == PEEK_HEIGHT_AUTO) {
            if (peekHeightAuto) return
            peekHeightAuto = true
        } else {
            // Setting the same explicit height again does nothing. Negative heights are clamped to
            // 0.
            if (!peekHeightAuto && this.peekHeight == peekHeight) return
            peekHeightAuto = false
            this.peekHeight = max(0, peekHeight)
        }
        resetPeekHeight(animate)
    }

    private fun resetPeekHeight(animate: Boolean) {
        // Before layout, nothing is recalculated, and onLayoutChild applies the height instead.
        viewRef ?: return
        updatePeekHeight()
        if (state_ == STATE_COLLAPSED) {
            viewRef?.get()?.let {
                if (animate) {
                    dispatchSettle(state_)
                } else {
                    it.requestLayout()
                }
            }
        }
    }

    private fun updatePeekHeight() {
        val peekHeight = calculatePeekHeight()
        // With fitToContents, the collapsed offset is never above fitToContentsOffset, so
        // collapsed never sits higher than expanded.
        this.collapsedOffset = if (fitToContents) {
            max(parentHeight - peekHeight, fitToContentsOffset)
        } else {
            parentHeight - peekHeight
        }
    }

    /**
     * The ratio for the height of the bottom sheet when it is half-expanded.
     */
    private var halfExpandedRatio = 0.5f
        set(@FloatRange(from = 0.0, to = 1.0) value) {
            // Accepts (0, 1]. A ratio of 0 is rejected.
            if (value <= 0 || value > 1) {
                throw IllegalArgumentException("ratio must be a float value between 0 and 1")
            }
            field = value
            // If sheet is already laid out, recalculate the half expanded offset based on new setting.
            // Otherwise, let onLayoutChild handle this later.
            if (viewRef != null) {
                updateHalfExpandedOffset()
            }
        }

    private var savedFlags = SAVE_NONE

    /** @hide
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    @IntDef(
        flag = true,
        value = [SAVE_PEEK_HEIGHT, SAVE_FIT_TO_CONTENTS, SAVE_HIDEABLE, SAVE_SKIP_COLLAPSED, SAVE_ALL, SAVE_NONE])
    @kotlin.annotation.Retention(AnnotationRetention.SOURCE)
    annotation class SaveFlags

    /**
     * @hide
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    @IntDef(STATE_EXPANDED, STATE_COLLAPSED, STATE_DRAGGING, STATE_SETTLING, STATE_HIDDEN, STATE_HALF_EXPANDED)
    @kotlin.annotation.Retention(AnnotationRetention.SOURCE)
    annotation class State

    fun getExpandedOffset(): Int {
        return if (fitToContents) fitToContentsOffset else expandedTop
    }

    private fun dispatchStateChange(state: Int) {
        // A repeated state is dropped. Before layout, the state is stored but no callback runs.
        if (this.state_ == state) return

        this.state_ = state

        viewRef?.get()?.also { view ->
            updateExpanded(state)
            for (i in 0 until callbacks.size) {
                callbacks[i].onStateChanged(view, state)
            }
        }
    }

    private fun requestState(state: Int) {
        if (state == state_) return

        // Before layout, only resting states are kept (hidden only when hideable). All other
        // requests are dropped.
        if (viewRef == null) {
            // The view is not laid out yet; modify the state and let onLayoutChild handle it later.
            if (state == STATE_COLLAPSED || state == STATE_EXPANDED || state == STATE_HALF_EXPANDED ||
                hideable && state == STATE_HIDDEN
            ) {
                state_ = state
            }
            return
        }
        dispatchSettle(state)
    }

    private fun dispatchSettle(state: Int) {
        // Requires onLayoutChild to have run first, because viewRef is dereferenced with !!.
        val child = viewRef!!.get() ?: return
        // Start the animation; wait until a pending layout if there is one.
        val parent = child.parent
        // Settling is deferred while a layout is pending, so the offsets recomputed in
        // onLayoutChild are the ones used.
        if (parent != null && parent.isLayoutRequested && ViewCompat.isAttachedToWindow(child)) {
            child.post { settleToState(child, state) }
        } else {
            settleToState(child, state)
        }
    }

    private fun settleToState(child: View, state: Int) {
        var targetState = state
        val top = when {
            targetState == STATE_COLLAPSED -> collapsedOffset
            targetState == STATE_HALF_EXPANDED -> {
                // Half-expanded at or above the content top would overshoot the contents, so it
                // becomes expanded instead.
                if (fitToContents && halfExpandedOffset <= fitToContentsOffset) {
                    // Skip to the expanded state if we would scroll past the height of the contents.
                    targetState = STATE_EXPANDED
                    fitToContentsOffset
                } else {
                    halfExpandedOffset
                }
            }
            targetState == STATE_EXPANDED -> getExpandedOffset()
            // Hidden is only legal when hideable. Any other value, including STATE_DRAGGING or
            // STATE_SETTLING, throws.
            hideable && targetState == STATE_HIDDEN -> parentHeight
            else -> throw IllegalArgumentException("Illegal state argument: $targetState")
        }
        continueSettle(child, targetState, top, false)
    }

    private fun continueSettle(child: View, state: Int, top: Int, settleFromViewDragHelper: Boolean) {
        // ViewDragHelper only allows settleCapturedViewAt inside onViewReleased, so that path is
        // taken only from a release. Every other caller slides the view with smoothSlideViewTo.
        val startedSettling = if (settleFromViewDragHelper) {
            dragHelper!!.settleCapturedViewAt(child.left, top)
        } else {
            dragHelper!!.smoothSlideViewTo(child, child.left, top)
        }
        if (startedSettling) {
            dispatchStateChange(STATE_SETTLING)
            updateExpanded(state)
            // One runnable is reused. If it is already posted, only its target is updated, so a
            // single frame loop drives the settle.
            if (settleRunnable == null) {
                settleRunnable = SettleRunnable(child, state)
            }
            settleRunnable?.let { runnable ->
                if (!runnable.posted) {
                    runnable.targetState = state
                    ViewCompat.postOnAnimation(child, runnable)
                    runnable.posted = true
                } else {
                    runnable.targetState = state
                }
            }
        } else {
            // Nothing needs to move, so the final state is dispatched at once, without
            // STATE_SETTLING.
            dispatchStateChange(state)
        }
    }

    /**
     * Settling leaves the expanded flag unchanged until the final state arrives.
     */
    private fun updateExpanded(state: Int) {
        if (state == STATE_SETTLING) {
            return
        }
        val expand = state == STATE_EXPANDED
        if (expanded != expand) {
            expanded = expand
        }
    }

    private fun updateHalfExpandedOffset() {
        // With ratio 1 and fitToContents, half-expanded equals the fitToContents offset.
        // Otherwise, parentHeight 2000 at ratio 0.5 gives 1000, and at ratio 0.3 gives 1400.
        halfExpandedOffset = if (halfExpandedRatio == 1f && fitToContents) {
            -LayoutUtils.getStatusBarHeight()
        } else {
            (parentHeight * (1 - halfExpandedRatio)).toInt()
        }
    }

    private fun getYVelocity(): Float {
        val tracker = velocityTracker ?: return 0f
        // Units are pixels per second, capped at maxVelocity.
        tracker.computeCurrentVelocity(1000, maxVelocity)
        return tracker.getYVelocity(activePointerId)
    }

    private fun reset() {
        // INVALID_POINTER marks that no pointer is tracked.
        activePointerId = ViewDragHelper.INVALID_POINTER
        velocityTracker?.let {
            it.recycle()
            velocityTracker = null
        }
    }

    private fun restoreOptionalState(ss: SavedState) {
        if (savedFlags == SAVE_NONE) {
            return
        }
        // SAVE_ALL is -1, so every bit is set. Each flag restores only its own field, and the
        // offsets are recomputed at the next layout.
        if (savedFlags == SAVE_ALL || (savedFlags and SAVE_PEEK_HEIGHT) == SAVE_PEEK_HEIGHT) {
            peekHeight = ss.peekHeight
        }
        if (savedFlags == SAVE_ALL || (savedFlags and SAVE_FIT_TO_CONTENTS) == SAVE_FIT_TO_CONTENTS) {
            fitToContents = ss.fitToContents
        }
        if (savedFlags == SAVE_ALL || (savedFlags and SAVE_HIDEABLE) == SAVE_HIDEABLE) {
            hideable = ss.hideable
        }
        if (savedFlags == SAVE_ALL || (savedFlags and SAVE_SKIP_COLLAPSED) == SAVE_SKIP_COLLAPSED) {
            skipCollapsed = ss.skipCollapsed
        }
    }

    fun setStartState(startState: Int) {
        // Writes the state without callbacks or settling. The matching position is applied at the
        // next layout.
        this.state_ = startState
    }

    fun dispatchSlide(top: Int) {
        val child = viewRef!!.get() ?: return
        if (callbacks.isEmpty()) {
            return
        }
        // The offset runs from 1 at the expanded offset to 0 at the collapsed offset, and turns
        // negative below collapsed, reaching -1 at the parent bottom. For example, with
        // parentHeight 2000, collapsedOffset 1500 and expanded offset 0, a top of 750 gives 0.5
        // and a top of 1750 gives (1500 - 1750) / 500 = -0.5. When collapsed and expanded
        // coincide, the second formula is used so the first never divides by zero.
        val slideOffset = if (top <= collapsedOffset && collapsedOffset != getExpandedOffset()) {
            (collapsedOffset - top).toFloat() / (collapsedOffset - getExpandedOffset())
        } else {
            (collapsedOffset - top).toFloat() / (parentHeight - collapsedOffset)
        }
        for (i in 0 until callbacks.size) {
            callbacks[i].onSlide(child, slideOffset)
        }
    }

    /**
     * Adds a callback to be notified of bottom sheet events.
     *
     * @param callback The callback to notify when bottom sheet events occur.
     */
    fun addBottomSheetCallback(callback: BottomSheetBehavior.BottomSheetCallback) {
        if (!callbacks.contains(callback)) {
            callbacks.add(callback)
        }
    }

    /**
     * Order matters here. fitToContents must be set before the peek height, because the collapsed
     * offset depends on it. fullViewOffset is set last because it reads the offsets. skipCollapsed
     * is always true, so every downward release that reaches shouldHideOnRelease hides a hideable
     * sheet.
     */
    fun applyDisplayInfo(modalDisplayInfo: ShoppingLiveViewerModalDisplayInfo, bottomSheetRootView: FrameLayout) {
        setStartState(modalDisplayInfo.startState)
        updateFitToContents(modalDisplayInfo.isFullScreen)
        setSkipCollapsed(true)
        this.draggable = modalDisplayInfo.isDraggable
        this.draggableOnlyWithHandler = modalDisplayInfo.isDraggableOnlyWithHandler
        setPeekHeight(modalDisplayInfo.getCollapsedHeight(bottomSheetRootView.minimumHeight), animate = false)
        halfExpandedRatio = modalDisplayInfo.halfViewRatio
        fullViewOffset = when (modalDisplayInfo.isFullViewType) {
            true -> getExpandedOffset() // full type -> 풀페이지에서 drag 하지못하게 가로막아야함
            false -> halfExpandedOffset // half type -> 드래그 했을 경우 full로 가지않고 half에 머무름
        }
    }

    protected class SavedState : AbsSavedState {
        val state: Int
        var peekHeight = 0
        var fitToContents = false
        var hideable = false
        var skipCollapsed = false

        constructor(source: Parcel) : this(source, null)

        /**
         * The read order must match writeToParcel exactly. Booleans travel as 1 or 0.
         */
        constructor(source: Parcel, loader: ClassLoader?) : super(source, loader) {
            state = source.readInt()
            peekHeight = source.readInt()
            fitToContents = source.readInt() == 1
            hideable = source.readInt() == 1
            skipCollapsed = source.readInt() == 1
        }

        constructor(superState: Parcelable?, behavior: ShoppingLiveViewerModalBehavior<*>) : super(superState!!) {
            state = behavior.state
            peekHeight = behavior.peekHeight
            fitToContents = behavior.fitToContents
            hideable = behavior.hideable
            skipCollapsed = behavior.skipCollapsed
        }

        @Deprecated(
            "Use {@link #SavedState(Parcelable, ModalBehavior)} instead.")
        /**
         * Only the state is set. The other fields keep their defaults.
         */
        constructor(superstate: Parcelable?, state: Int) : super(superstate!!) {
            this.state = state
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
            @JvmField
            val CREATOR: Parcelable.Creator<SavedState> = object : Parcelable.ClassLoaderCreator<SavedState> {
                override fun createFromParcel(parcel: Parcel): SavedState {
                    return SavedState(parcel, null)
                }

                override fun createFromParcel(parcel: Parcel, loader: ClassLoader): SavedState {
                    return SavedState(parcel, loader)
                }

                override fun newArray(size: Int): Array<SavedState?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    /**
     * Sets the BottomSheetCallback to notify with new callbacks. Note: The given callback will
     * remove any existing callbacks added via [addBottomSheetCallback] and
     * [setBottomSheetCallback].
     */
    @Deprecated(
        "use {@link #addBottomSheetCallback(ModalBehavior.BottomSheetCallback)} and {@link\n     * #removeBottomSheetCallback(ModalBehavior.BottomSheetCallback)} instead")
    fun setBottomSheetCallback(callback: BottomSheetBehavior.BottomSheetCallback?) {
        Log.w(TAG,
            "BottomSheetBehavior now supports multiple callbacks. `setBottomSheetCallback()` removes all existing callbacks, including ones set internally by library authors, which may result in unintended behavior. This may change in the future. Please use `addBottomSheetCallback()` and `removeBottomSheetCallback()` instead to set your own callbacks.")
        // This also removes callbacks added with addBottomSheetCallback.
        callbacks.clear()
        callback?.also {
            callbacks.add(it)
        }
    }

    override fun onAttachedToLayoutParams(layoutParams: CoordinatorLayout.LayoutParams) {
        super.onAttachedToLayoutParams(layoutParams)
        // The old view and helper are dropped so the next layout binds the new child.
        viewRef = null
        dragHelper = null
    }

    override fun onDetachedFromLayoutParams() {
        super.onDetachedFromLayoutParams()
        viewRef = null
        dragHelper = null
    }

    override fun onInterceptTouchEvent(
        parent: CoordinatorLayout,
        child: V,
        event: MotionEvent,
    ): Boolean {
        if (!draggable) {
            return false
        }

        // 드래그로 바텀 시트 조정 가능하게 하려면 이벤트를 가로채야하고 그 후 드래그 조건에 맞으면 바텀 시트를 조정하고,
        // 아닌 경우 자식 뷰에서 스크롤 처리를 하도록 기존의 터치 이벤트는 재사용한다.

        if (event.action == MotionEvent.ACTION_DOWN) {
            initialY = event.y
            initialX = event.x
        }

        val isTouchInHandle = isTouchInHandle(child, event)
        if (draggableOnlyWithHandler && !isTouchInHandle) {
            return false
        }

        // shouldInterceptTouchEvent can capture the view, which dispatches STATE_DRAGGING. The
        // prior state is kept so it can be put back when the event is not intercepted.
        val savedState = state_

        dragHelper?.shouldInterceptTouchEvent(event)

        // A RecyclerView always allows the drag. A web view allows it only when overscrolled or
        // when touched in the handle. Any other view allows it only at scroll position 0. With no
        // view set, the result is false.
        val nestedScrollViewTouched = when (val nsv = nestedScrollView) {
            is RecyclerView -> true
            is ShoppingLiveViewerBaseWebView -> when {
                // 컨텐츠가 웹뷰인 경우, 웹뷰가 더이상 스크롤할 수 없다면 바텀시트를 드래그 가능한 상태로 만든다.
                nsv.isOverScrolled() -> true
                else -> isTouchInHandle
            }
            else -> nsv?.scrollY == 0
        }

        if (event.action != MotionEvent.ACTION_MOVE) {
            return false
        }

        // Movements within the touch slop are not intercepted.
        val savedDragHelper = dragHelper
        val isInTouchSlop = savedDragHelper != null && abs(initialY - event.y) <= savedDragHelper.touchSlop
        val touchDirectionHorizontal = abs(initialX - event.x) > abs(initialY - event.y)

        // When the finger moves up, the sheet intercepts only while collapsed, or while dragging
        // below the half-expanded offset. When the finger moves down, it intercepts while
        // collapsed or when the content lets go of the scroll. Horizontal moves and moves within
        // the touch slop are never intercepted.
        val intercept = !touchDirectionHorizontal &&
                (if (initialY >= event.y) {
                    state_ == STATE_DRAGGING && child.top > halfExpandedOffset || state_ == STATE_COLLAPSED
                } else {
                    state_ == STATE_COLLAPSED || nestedScrollViewTouched
                }) &&
                !isInTouchSlop

        if (!intercept) {
            // Undo a state change made by the drag helper while checking the event.
            state_ = savedState
        }
        return intercept
    }

    private fun isTouchInHandle(child: V, event: MotionEvent): Boolean {
        val handlerView = child.findViewById<View>(R.id.Dd)
        if (handlerView == null) {
            return false
        }

        val coordinate = intArrayOf(0, 0)
        var isTouchInHandler = false
        runCatching {
            handlerView.getLocationInWindow(coordinate)
        }.onSuccess {
            val handlerYCoordinate = coordinate[1]
            val handlerXCoordinate = coordinate[0]

            val handlerHeight = handlerView.measuredHeight
            val handlerWidth = handlerView.measuredWidth

            val rawEventY = event.rawY
            val rawEventX = event.rawX

            // The hit zone runs from 16dp above the handle's top to 32dp below it, across the
            // handle's width. The handle's measured height does not affect it and is only logged.
            // The handle location is in window coordinates, while the event uses raw screen
            // coordinates.
            isTouchInHandler = rawEventY >= handlerYCoordinate - 16.dpIntToPx() &&
                    rawEventY <= 32.dpIntToPx() + handlerYCoordinate &&
                    rawEventX >= handlerXCoordinate &&
                    rawEventX <= handlerView.measuredWidth + handlerXCoordinate
            Logger.debugLog(TAG,
                "isTouchInHandler = $isTouchInHandler, " +
                        "handlerYRange=($handlerYCoordinate~${handlerYCoordinate + handlerHeight}), " +
                        "handlerXRange=($handlerXCoordinate~${handlerXCoordinate + handlerWidth}), " +
                        "rawEventY=${rawEventY}, rawEventX=${rawEventX}")
        }.onFailure { exception ->
            Logger.debugLog(TAG, "getLocationInWindow > message=${exception.message}")
        }
        return isTouchInHandler
    }

    override fun onLayoutChild(
        parent: CoordinatorLayout,
        child: V,
        layoutDirection: Int,
    ): Boolean {
        if (ViewCompat.getFitsSystemWindows(parent) && !ViewCompat.getFitsSystemWindows(child)) {
            child.setFitsSystemWindows(false)
        }
        if (viewRef == null) {
            // Read once per attached view. onAttachedToLayoutParams and onDetachedFromLayoutParams
            // clear viewRef, so the next layout reads it again.
            peekHeightMin = parent.resources.getDimensionPixelSize(R.dimen.a2)
            viewRef = WeakReference(child)
        }
        if (dragHelper == null) {
            dragHelper = ViewDragHelper.create(parent, dragCallback)
        }
        // During a drag or settle, the child is put back at this top after relayout.
        val savedTop = child.top
        // First let the parent lay it out
        parent.onLayoutChild(child, layoutDirection)
        parentWidth = parent.width
        parentHeight = parent.height

        // Calculate the positions of modal states
        fitToContentsOffset = if (fitToContents) {
            -LayoutUtils.getStatusBarHeight()
        } else {
            // Without fitToContents, the child's bottom is aligned with the parent bottom, and a
            // child taller than the parent starts at 0.
            max(0, parentHeight - child.height)
        }
        // fitToContentsOffset must already be updated here, because updatePeekHeight clamps the
        // collapsed offset against it.
        updateHalfExpandedOffset()
        updatePeekHeight()

        // Offset the bottom sheet
        val currentState = state_
        // The offsets are absolute tops, applied assuming the parent layout has just placed the
        // child at top 0.
        if (currentState == STATE_EXPANDED) {
            ViewCompat.offsetTopAndBottom(child, getExpandedOffset())
        } else if (currentState == STATE_HALF_EXPANDED) {
            ViewCompat.offsetTopAndBottom(child, halfExpandedOffset)
        } else if (hideable && currentState == STATE_HIDDEN) {
            ViewCompat.offsetTopAndBottom(child, parentHeight)
        } else if (currentState == STATE_COLLAPSED) {
            ViewCompat.offsetTopAndBottom(child, collapsedOffset)
        } else if (currentState == STATE_DRAGGING || currentState == STATE_SETTLING) {
            // Restores the top saved before the parent layout.
            ViewCompat.offsetTopAndBottom(child, savedTop - child.top)
        }
        return true
    }

    override fun onRestoreInstanceState(parent: CoordinatorLayout, child: V, state: Parcelable) {
        val ss = state as SavedState
        super.onRestoreInstanceState(parent, child, ss.superState!!)
        restoreOptionalState(ss)
        // Intermediate states are restored as collapsed state
        state_ = if (ss.state != STATE_DRAGGING && ss.state != STATE_SETTLING) {
            ss.state
        } else {
            STATE_COLLAPSED
        }
    }

    override fun onSaveInstanceState(parent: CoordinatorLayout, child: V): Parcelable {
        return SavedState(super.onSaveInstanceState(parent, child), this)
    }

    override fun onTouchEvent(
        parent: CoordinatorLayout,
        child: V,
        event: MotionEvent,
    ): Boolean {
        if (!child.isShown) {
            return false
        }
        val action = event.actionMasked
        // A new down during a drag is consumed so the drag keeps its pointer.
        if (state_ == STATE_DRAGGING && action == MotionEvent.ACTION_DOWN) {
            return true
        }
        dragHelper?.processTouchEvent(event)

        if (action == MotionEvent.ACTION_DOWN) {
            // A down starts a fresh velocity track after the helper has already seen the event.
            reset()
        }
        // Record the velocity
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain()
        }
        velocityTracker?.addMovement(event)
        // The ViewDragHelper tries to capture only the top-most View. We have to explicitly tell it
        // to capture the bottom sheet.
        if (action == MotionEvent.ACTION_MOVE) {
            val savedDragHelper = dragHelper
            if (savedDragHelper != null && abs(initialY - event.y) > savedDragHelper.touchSlop) {
                savedDragHelper.captureChildView(child, event.getPointerId(event.actionIndex))
            }
        }

        return false
    }

    fun shouldHideOnRelease(child: View, yvel: Float): Boolean {
        // Any downward release that reaches this check hides the sheet.
        if (skipCollapsed) {
            return true
        }
        if (child.top < collapsedOffset) {
            // It should not hide, but collapse.
            return false
        }
        val newTop = child.top + yvel * SELVIEW_VELOCITY_WEIGHT
        // Projects the top a tenth of a second ahead and hides when it lands more than half a peek
        // height from the collapsed offset. For example, with collapsedOffset 1500, peek height
        // 500, top 1600 and yvel 2000, newTop is 1800 and 300 / 500 = 0.6 > 0.5, so the sheet
        // hides.
        return abs(newTop - collapsedOffset) / calculatePeekHeight().toFloat() > SELVIEW_HIDE_THRESHOLD
    }

    fun setHideable(hideable: Boolean) {
        if (this.hideable != hideable) {
            this.hideable = hideable
            // A sheet that can no longer hide is lifted back to collapsed.
            if (!hideable && state_ == STATE_HIDDEN) {
                // Lift up to collapsed state
                requestState(STATE_COLLAPSED)
            }
        }
    }

    fun setSkipCollapsed(isSkipCollapsed: Boolean) {
        this.skipCollapsed = isSkipCollapsed
    }

    fun setNestedScrollView(nestedScrollView: View?) {
        this.nestedScrollView = nestedScrollView
    }

    companion object {
        /**
         * The bottom sheet is dragging.
         */
        const val STATE_DRAGGING = 1

        /**
         * The bottom sheet is settling.
         */
        const val STATE_SETTLING = 2

        /**
         * The bottom sheet is expanded.
         */
        const val STATE_EXPANDED = 3

        /**
         * The bottom sheet is collapsed.
         */
        const val STATE_COLLAPSED = 4

        /**
         * The bottom sheet is hidden.
         */
        const val STATE_HIDDEN = 5

        /**
         * The bottom sheet is half-expanded.
         */
        const val STATE_HALF_EXPANDED = 6

        /**
         * Peek at the 16:9 ratio keyline of its parent.
         *
         * This can be used as a parameter for [setPeekHeight].
         */
        const val PEEK_HEIGHT_AUTO = -1

        /**
         * This flag will preserve the peekHeight int value when set or used.
         */
        const val SAVE_PEEK_HEIGHT = 1

        /**
         * This flag will preserve the fitToContents boolean value when set or used.
         */
        const val SAVE_FIT_TO_CONTENTS = 1 shl 1

        /**
         * This flag will preserve the hideable boolean value when set or used.
         */
        const val SAVE_HIDEABLE = 1 shl 2

        /**
         * This flag will preserve the skipCollapsed boolean value when set or used.
         */
        const val SAVE_SKIP_COLLAPSED = 1 shl 3

        /**
         * This flag will preserve all aforementioned values when set or used.
         */
        const val SAVE_ALL = -1

        /**
         * This flag will reset the saved state when set.
         */
        const val SAVE_NONE = 0

        private val TAG = ShoppingLiveViewerModalBehavior::class.java.simpleName
        private const val SELVIEW_MIN_FLING_VELOCITY = 500

        private const val SELVIEW_HIDE_THRESHOLD = 0.5f
        private const val SELVIEW_VELOCITY_WEIGHT = 0.1f

        private const val SELVIEW_HALF_EXPANDED_THRESHOLD = 0.5f

        private const val SELVIEW_FULL_RATIO = 1f

        @Suppress("UNCHECKED_CAST")
        @JvmStatic
        fun <V : View> findBehavior(view: V) : ShoppingLiveViewerModalBehavior<V> {
            // Throws unless the view is a CoordinatorLayout child that uses this behavior.
            val params = view.layoutParams as? CoordinatorLayout.LayoutParams ?: throw IllegalArgumentException("The view is not a child of CoordinatorLayout")
            return params.behavior as? ShoppingLiveViewerModalBehavior<V> ?: throw IllegalArgumentException("The view is not associated with ModalBehavior")
        }
    }

    private inner class SettleRunnable(private val view: View, var targetState: Int) : Runnable {

        var posted = false

        /**
         * When settling is finished, or the helper is gone, the sheet lands on targetState.
         */
        override fun run() {
            dragHelper?.also { helper ->
                if (helper.continueSettling(true)) {
                    ViewCompat.postOnAnimation(view, this)
                } else {
                    dispatchStateChange(targetState)
                }
            } ?: dispatchStateChange(targetState)
            posted = false
        }
    }
}
