/*
 * A horizontal pager list that snaps one item per page and lets the user drag it only while its
 * expandable height is fully open. onLayout turns the measured height into a 0..1 fraction stored
 * in the inherited offset, and scrollBlocked reads it back to gate both onInterceptTouchEvent and
 * onTouchEvent. scrollToPage posts a smooth scroll whose speed grows with the distance between the
 * target and the current scroll fraction. Assigning onSnapPositionChangeListener hooks that
 * listener to the snap changes reported through snapHelper.
 */
package com.navercorp.android.selective.live.ui.live.filtereffect

import android.content.Context
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.MotionEvent
import android.view.ViewConfiguration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.PagerSnapHelper
import com.navercorp.android.selective.common.tools.snap.OnSnapHelperListener
import com.navercorp.android.selective.common.tools.snap.SnapOnScrollListener
import com.navercorp.android.selective.common.tools.utils.ResourceUtils
import com.navercorp.android.selective.live.R
import kotlin.math.abs

class LiveFilterEffectPageRecyclerView : ExpandableRecyclerView {

    private var isTouching = false
    private var touchX = 0f
    private var touchY = 0f
    private var hasNestedScroll = true
    private var minHeight = ResourceUtils.getDimensionPixelOffset(R.dimen.effect_layer_min_height).toFloat()
    private var maxHeight = ResourceUtils.getDimensionPixelOffset(R.dimen.effect_layer_max_height).toFloat()
    /**
     * It is assigned in every constructor and attached to this view, so findSnapView and the snap
     * listener both see the page it snaps to.
     */
    private val snapHelper: PagerSnapHelper

    /**
     * Each constructor repeats the same setup: no overscroll glow, paging touch slop, a horizontal
     * LinearLayoutManager with its measurement cache off, and an attached PagerSnapHelper.
     */
    constructor(context: Context) : super(context) {
        overScrollMode = OVER_SCROLL_NEVER
        setScrollingTouchSlop(TOUCH_SLOP_PAGING)
        val manager = LinearLayoutManager(context)
        manager.orientation = LinearLayoutManager.HORIZONTAL
        manager.isMeasurementCacheEnabled = false
        setLayoutManager(manager)
        snapHelper = PagerSnapHelper().apply {
            attachToRecyclerView(this@LiveFilterEffectPageRecyclerView)
        }
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        overScrollMode = OVER_SCROLL_NEVER
        setScrollingTouchSlop(TOUCH_SLOP_PAGING)
        val manager = LinearLayoutManager(context)
        manager.orientation = LinearLayoutManager.HORIZONTAL
        manager.isMeasurementCacheEnabled = false
        setLayoutManager(manager)
        snapHelper = PagerSnapHelper().apply {
            attachToRecyclerView(this@LiveFilterEffectPageRecyclerView)
        }
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        overScrollMode = OVER_SCROLL_NEVER
        setScrollingTouchSlop(TOUCH_SLOP_PAGING)
        val manager = LinearLayoutManager(context)
        manager.orientation = LinearLayoutManager.HORIZONTAL
        manager.isMeasurementCacheEnabled = false
        setLayoutManager(manager)
        snapHelper = PagerSnapHelper().apply {
            attachToRecyclerView(this@LiveFilterEffectPageRecyclerView)
        }
    }

    /**
     * Out-of-range indices are ignored, and so is the page currently shown while idle.
     */
    fun scrollToPage(index: Int) {
        val adapter = adapter ?: return
        if (index < 0 || index > adapter.itemCount - 1) {
            return
        }
        // This is null when no layout manager is set or no view can be snapped, and in that case
        // the idle check below never matches.
        val currentPage = layoutManager?.let { lm -> snapHelper.findSnapView(lm)?.let { lm.getPosition(it) } }
        if (index == currentPage && scrollState == SCROLL_STATE_IDLE) {
            return
        }
        // This runs later on the UI thread, so the scroll starts after the call returns.
        post {
            stopScroll()
            // Farther jumps scroll proportionally faster
            val value = index / (adapter.itemCount - 1f)
            // With 5 items and a target of 4, value is 1; starting from offset 0 the factor is 2,
            // which halves the per-pixel time.
            val factor = 1f + abs(value - pageOffset)
            val linearSmoothScroller: LinearSmoothScroller =
                object : LinearSmoothScroller(context) {
                    override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics?): Float {
                        return super.calculateSpeedPerPixel(displayMetrics) / factor
                    }
                }
            linearSmoothScroller.targetPosition = index
            layoutManager?.startSmoothScroll(linearSmoothScroller)
        }
    }

    /**
     * It gives the scroll position as a fraction of the scrollable distance, about 0 at the first
     * page and 1 at the last, measured along whichever axis the manager lays out.
     */
    private val pageOffset: Float
        get() {
            val manager = layoutManager as? LinearLayoutManager
            var offset: Float
            var range: Float
            var extent: Float
            if (manager?.orientation == LinearLayoutManager.VERTICAL) {
                offset = computeVerticalScrollOffset().toFloat()
                range = computeVerticalScrollRange().toFloat()
                extent = computeVerticalScrollExtent().toFloat()
            } else {
                offset = computeHorizontalScrollOffset().toFloat()
                range = computeHorizontalScrollRange().toFloat()
                extent = computeHorizontalScrollExtent().toFloat()
            }
            return offset / (range - extent)
        }

    override fun onInterceptTouchEvent(e: MotionEvent): Boolean {
        val scrollBlocked = scrollBlocked
        // A blocked view never intercepts, so the gesture goes to the children.
        var intercepted = !scrollBlocked && super.onInterceptTouchEvent(e)
        if (!hasNestedScroll) {
            return intercepted
        }
        val manager = layoutManager as? LinearLayoutManager
        if (manager != null) {
            when(e.actionMasked) {
                MotionEvent.ACTION_MOVE -> {
                    if (intercepted) {
                        // Release the gesture when it moves mostly across the scroll axis
                        val slop = ViewConfiguration.get(context).scaledTouchSlop
                        if (manager.canScrollHorizontally()) {
                            // The view gives up the gesture only after it drifts across the axis
                            // by more than twice the system touch slop from the point recorded on
                            // ACTION_DOWN.
                            if (abs(e.y - touchY) > slop * 2) {
                                stopScroll()
                                intercepted = false
                            } else {
                                intercepted = true
                            }
                        } else {
                            if (abs(e.x - touchX) > slop * 2) {
                                stopScroll()
                                intercepted = false
                            } else {
                                intercepted = true
                            }
                        }
                    }
                }
                // This start point is what the ACTION_MOVE check measures drift against.
                MotionEvent.ACTION_DOWN -> {
                    touchX = e.x
                    touchY = e.y
                }

                else -> {}
            }
        }
        return intercepted
    }

    /**
     * This is true unless the last onLayout found the view at maximum height, so dragging works
     * only when the view is fully expanded.
     */
    private val scrollBlocked: Boolean
        get() = offset.get() != 1.0f

    override fun onTouchEvent(e: MotionEvent): Boolean {
        // Returning false here also skips the isTouching bookkeeping.
        if (scrollBlocked) {
            return false
        }
        when (e.actionMasked) {
            MotionEvent.ACTION_DOWN -> isTouching = true
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> isTouching = false
            else -> {}
        }
        return super.onTouchEvent(e)
    }

    override fun onLayout(changed: Boolean, i: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, i, t, r, b)
        offset.set(
            if (minHeight == 0f || maxHeight == 0f || minHeight == maxHeight || abs(measuredHeight - minHeight) <= 1) {
                0f
            } else if (abs(measuredHeight - maxHeight) <= 1) {
                1f
            } else {
                (measuredHeight - minHeight) / (maxHeight - minHeight)
            }
        )
    }

    /**
     * These overrides expose the dimension-based bounds to ExpandableRecyclerView; a new bound
     * takes effect only when onLayout next computes the fraction.
     */
    override fun getMinHeight(): Float {
        return minHeight
    }

    override fun getMaxHeight(): Float {
        return maxHeight
    }

    override fun setMinHeight(minHeight: Float) {
        this.minHeight = minHeight
    }

    override fun setMaxHeight(maxHeight: Float) {
        this.maxHeight = maxHeight
    }

    /**
     * Each assignment registers one more SnapOnScrollListener built from snapHelper and the new
     * value, including when that value is null.
     */
    var onSnapPositionChangeListener: OnSnapHelperListener? = null
        set(value) {
            field = value
            addOnScrollListener(SnapOnScrollListener(snapHelper, value))
        }
}
