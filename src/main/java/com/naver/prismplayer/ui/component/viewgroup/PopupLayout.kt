/*
 * A ConstraintLayout whose one marked child, the popup view, can be dragged vertically with a
 * ViewDragHelper between full size at the top and a shrunken popup at the bottom. Children are
 * marked as popup, close or background targets through layout attributes, and onFinishInflate
 * finds them. Each drag step goes to DragHelperCallback, which updates currentTop and popupOffset,
 * scales the popup, fades the other two views and requests a layout. onLayout then places all
 * three views around currentTop. On release, expand or collapse starts a smooth slide that
 * computeScroll keeps running.
 */
package com.naver.prismplayer.ui.component.viewgroup

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.customview.widget.ViewDragHelper
import com.naver.prismplayer.ui.PrismPlayerView
import com.naver.prismplayer.ui.PrismUiContext
import com.naver.prismplayer.ui.R
import com.naver.prismplayer.utils.findDescendantMatching
import kotlin.math.abs
import kotlin.properties.Delegates

class PopupLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    /**
     * Carries three flags read from PopupLayout_Layout attributes; all default to false.
     */
    class LayoutParams : ConstraintLayout.LayoutParams {
        var isPopupTarget: Boolean = false
        var isCloseTarget: Boolean = false
        var isBackgroundTarget: Boolean = false

        constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
            context.obtainStyledAttributes(attrs, R.styleable.PopupLayout_Layout).let { a ->
                isPopupTarget = a.getBoolean(R.styleable.PopupLayout_Layout_popupTarget, false)
                isCloseTarget = a.getBoolean(R.styleable.PopupLayout_Layout_closeTarget, false)
                isBackgroundTarget = a.getBoolean(R.styleable.PopupLayout_Layout_backgroundTarget, false)
                a.recycle()
            }
        }

        /**
         * A generic source has no flags, so all three stay false.
         */
        constructor(source: ViewGroup.LayoutParams) : super(source)

        /**
         * The flags are copied by hand because the superclass copy only knows constraint fields.
         */
        constructor(source: LayoutParams) : super(source) {
            isPopupTarget = source.isPopupTarget
            isCloseTarget = source.isCloseTarget
            isBackgroundTarget = source.isBackgroundTarget
        }

        constructor(width: Int, height: Int) : super(width, height)
    }

    private val dragHelper: ViewDragHelper
    private val sideOffset: Int
    private val bottomOffset: Int
    private var popupView: View? = null
    private var closeButton: View? = null
    private var backgroundView: View? = null
    private var touchStartY = 0F
    /**
     * Height of this layout minus the popup's height, recomputed on every onLayout; it is the full
     * travel of the popup's top.
     */
    private var slideDistance = 0
    /**
     * Last top reported by the drag helper; onLayout places every child relative to it.
     */
    private var currentTop = 0
    /**
     * Fraction of the slide done, 0 to 1; each change is written to the uiContext's volume when a
     * uiContext exists.
     */
    private var popupOffset by Delegates.observable(0F) { _, oldValue, newValue ->
        if (oldValue != newValue) {
            uiContext?.volume?.set(newValue)
        }
    }
    /**
     * True only when the offset requested through applyPopupOffset is exactly 1.
     */
    private var isPopupMode by Delegates.observable(false) { _, oldValue, newValue ->
        if (oldValue != newValue) {
            uiContext?.isSubtitleEnabled?.set(newValue)
        }
    }
    /**
     * Both targets start at DEFAULT_SCALE and are replaced from the offsets whenever a drag
     * starts.
     */
    private var scaleXTarget = DEFAULT_SCALE
    private var scaleYTarget = DEFAULT_SCALE
    /**
     * Null unless the popup view is a PrismPlayerView, in which case both observers above do
     * nothing.
     */
    private val uiContext: PrismUiContext?
        get() = (popupView as? PrismPlayerView)?.uiContext
    /**
     * Fraction of the slide a release must pass to switch state; used in onViewReleased.
     */
    var popupChangeThreshold = DEFAULT_CHANGE_THRESHOLD

    init {
        dragHelper = ViewDragHelper.create(this, 1F, DragHelperCallback()).apply {
            setEdgeTrackingEnabled(ViewDragHelper.EDGE_TOP or ViewDragHelper.EDGE_BOTTOM)
        }
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.PopupLayout)
        sideOffset = typedArray.getDimensionPixelSize(R.styleable.PopupLayout_popupWidthOffset, 0)
        bottomOffset = typedArray.getDimensionPixelSize(R.styleable.PopupLayout_popupHeightOffset, 0)
        popupChangeThreshold = typedArray.getFloat(R.styleable.PopupLayout_popupChangeThreshold, DEFAULT_CHANGE_THRESHOLD)
        typedArray.recycle()
    }

    override fun generateLayoutParams(attrs: AttributeSet?): ConstraintLayout.LayoutParams {
        return LayoutParams(context, attrs)
    }

    override fun generateLayoutParams(p: ViewGroup.LayoutParams?): ViewGroup.LayoutParams {
        return ConstraintLayout.LayoutParams(p)
    }

    override fun generateDefaultLayoutParams(): LayoutParams {
        return LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    // Offset 0 keeps the popup view at the top in full size, 1 moves it to the bottom as a popup.
    private fun applyPopupOffset(popupOffset: Float): Boolean {
        val popupView = popupView ?: return false
        // Example: paddingTop 0, slideDistance 600 and offset 1 give a target top of 600.
        val popupTop = (paddingTop + slideDistance * popupOffset).toInt()
        // The mode is set when the slide is requested, before the view arrives.
        isPopupMode = popupOffset == 1F
        // smoothSlideViewTo returns true when the view still has to move; computeScroll then
        // drives the remaining frames.
        if (dragHelper.smoothSlideViewTo(popupView, popupView.left, popupTop)) {
            ViewCompat.postInvalidateOnAnimation(this)
            return true
        }
        return false
    }

    // The popup view is scaled around its bottom edge, so only its lower part counts as visible.
    private fun isPointInPopup(x: Int, y: Int): Boolean {
        val popupView = popupView ?: return false
        // Example: measured height 400 and scaleY 0.4 give reduceHeight 240, so only y from
        // currentTop+240 to currentTop+400 counts.
        val reduceHeight = (popupView.measuredHeight - popupView.measuredHeight * popupView.scaleY).toInt()

        return x < right && x >= left && y < currentTop + popupView.measuredHeight && y >= currentTop + reduceHeight
    }

    fun expand(): Boolean {
        return applyPopupOffset(1F)
    }

    fun collapse(): Boolean {
        return applyPopupOffset(0F)
    }

    override fun computeScroll() {
        // Each settling step moves the view and so calls onViewPositionChanged, keeping scale and
        // alpha in step.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this)
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Each lookup may find nothing, and every later use of these views tolerates null.
        popupView = this.findDescendantMatching { v ->
            v.layoutParams.let { lp ->
                lp is LayoutParams && lp.isPopupTarget
            }
        }
        closeButton = this.findDescendantMatching { v ->
            v.layoutParams.let { lp ->
                lp is LayoutParams && lp.isCloseTarget
            }
        }
        backgroundView = this.findDescendantMatching { v ->
            v.layoutParams.let { lp ->
                lp is LayoutParams && lp.isBackgroundTarget
            }
        }
        closeButton?.setOnClickListener {
            // The close button only acts while the popup is fully at the bottom.
            if (popupOffset == 1F) {
                collapse()
            }
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        val actionMasked = ev.actionMasked
        // A finished or cancelled gesture resets the drag helper and is never intercepted.
        if (actionMasked == MotionEvent.ACTION_CANCEL || actionMasked == MotionEvent.ACTION_UP) {
            dragHelper.cancel()
            return false
        }

        val y = ev.y

        val pullOffset = when (actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                touchStartY = y
                0F
            }
            MotionEvent.ACTION_MOVE -> {
                abs(y - touchStartY)
            }
            else -> 0F
        }

        // Either the drag helper claims the gesture, or the touch lies on the visible popup and
        // has moved more than DRAG_THRESHOLD pixels vertically since ACTION_DOWN.
        return dragHelper.shouldInterceptTouchEvent(ev) || (isPointInPopup(x.toInt(), y.toInt()) && pullOffset > DRAG_THRESHOLD)
    }


    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Every event is fed to the helper so it can track and capture the drag.
        dragHelper.processTouchEvent(event)

        val y = event.y.also {
            if (event.actionMasked == MotionEvent.ACTION_DOWN) {
                touchStartY = it
            }
        }

        // Returning false on ACTION_DOWN outside the popup means this view receives no further
        // events of that gesture.
        return isPointInPopup(x.toInt(), y.toInt())
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)

        val popupView = popupView ?: return
        slideDistance = height - popupView.height
        val iconTop = currentTop + popupView.measuredHeight - bottomOffset
        // With pivotX at 0, the scaled popup ends at this x, so the close button starts right
        // after it.
        val iconLeft = (popupView.measuredWidth * popupView.scaleX).toInt()

        // The popup keeps its unscaled bounds; the shrinking is only a scale transform around its
        // bottom edge.
        popupView.layout(0, currentTop, right, currentTop + popupView.measuredHeight)
        closeButton?.layout(iconLeft, iconTop, right, currentTop + popupView.measuredHeight)
        // The background fills the space below the popup's bounds.
        backgroundView?.layout(0, currentTop + popupView.measuredHeight, right, currentTop + bottom)
    }

    private inner class DragHelperCallback : ViewDragHelper.Callback() {

        override fun tryCaptureView(child: View, pointerId: Int): Boolean {
            // Only the popup view can be captured for dragging.
            return popupView == child
        }

        override fun clampViewPositionVertical(child: View, top: Int, dy: Int): Int {
            val topBound = paddingTop
            // The lowest top also keeps the popup's bottom padding clear of this layout's bottom.
            val bottomBound = height - popupView!!.height - popupView!!.paddingBottom
            return top.coerceAtLeast(topBound).coerceAtMost(bottomBound)
        }

        /**
         * A nonzero range lets the helper start a vertical drag; before the first layout it is 0.
         */
        override fun getViewVerticalDragRange(child: View): Int {
            return slideDistance
        }

        override fun onViewDragStateChanged(state: Int) {
            super.onViewDragStateChanged(state)
            if (state == ViewDragHelper.STATE_DRAGGING && popupView != null) {
                // Example: sideOffset 200 and width 1000 give a scaleXTarget of 0.2.
                scaleXTarget = sideOffset.toFloat() / popupView!!.width
                scaleYTarget = bottomOffset.toFloat() / popupView!!.height
                // The close button is resized to the width left beside the shrunken popup.
                closeButton?.layoutParams?.width = width - sideOffset
                closeButton?.requestLayout()
            }
        }

        override fun onViewPositionChanged(changedView: View, left: Int, top: Int, dx: Int, dy: Int) {
            // Example: top 300 and slideDistance 600 give an offset of 0.5.
            popupView?.let { popupView ->
                currentTop = top
                // Rounded down to two decimals and kept within 0..1.
                popupOffset = ((top / slideDistance.toFloat() * 100).toInt() / 100F).coerceAtLeast(0F).coerceAtMost(1F)
                // The bottom-left pivot keeps the popup's bottom-left corner fixed while it
                // shrinks.
                popupView.pivotX = 0F
                popupView.pivotY = popupView.height.toFloat()
                // Example: offset 0.5 and a target of 0.2 give scaleX = 1 - 0.5 * 0.8 = 0.6.
                popupView.scaleX = 1F - popupOffset * (1 - scaleXTarget)
                popupView.scaleY = 1F - popupOffset * (1 - scaleYTarget)
                closeButton?.alpha = popupOffset
                backgroundView?.alpha = 1 - popupOffset
                // A new layout is needed because onLayout places the close button and background
                // from currentTop.
                requestLayout()
            }
        }

        override fun onViewReleased(releasedChild: View, xvel: Float, yvel: Float) {
            if (popupView == null) {
                return
            }
            // From popup mode, an upward fling collapses; otherwise, with the default threshold
            // 0.1, the view collapses when the offset is below 0.9.
            if (isPopupMode) {
                if (yvel < 0F) {
                    collapse()
                } else if (popupOffset < (1 - popupChangeThreshold)) {
                    collapse()
                } else {
                    expand()
                }
            } else {
                // From full size, a downward fling expands; otherwise, with the default threshold,
                // the view expands when the offset is above 0.1.
                if (yvel > 0F) {
                    expand()
                } else if (popupOffset > popupChangeThreshold) {
                    expand()
                } else {
                    collapse()
                }
            }
        }
    }

    companion object {
        /**
         * Minimum vertical travel, in pixels, before a touch on the popup is intercepted.
         */
        const val DRAG_THRESHOLD = 30
        const val DEFAULT_CHANGE_THRESHOLD = 0.1F
        const val DEFAULT_SCALE = 0.4F
    }
}
