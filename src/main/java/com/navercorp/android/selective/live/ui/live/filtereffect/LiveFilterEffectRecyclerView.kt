/*
 * A RecyclerView with a grid layout whose height moves between a minimum and a maximum. Each
 * layout turns the current height into a fraction stored in getOffset(). A fraction of exactly
 * zero shows items as a single horizontal row, and any other fraction shows them as a vertical
 * multi-column grid. dispatchTouchEvent watches for vertical drags and hands those gestures to
 * DragHandleManager, together with the content view found by getContent. setExpanded animates
 * layoutParams.height between the two bounds, and each animation frame triggers onLayout again, so
 * the fraction and orientation follow the animation.
 */
package com.navercorp.android.selective.live.ui.live.filtereffect

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewParent
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.navercorp.android.selective.common.tools.utils.AnimUtils
import com.navercorp.android.selective.common.tools.utils.ResourceUtils
import com.navercorp.android.selective.live.R
import com.navercorp.android.selective.live.tools.LiveLogger
import com.navercorp.android.selective.live.ui.live.overlay.util.DeviceInfoUtil
import kotlin.math.abs

class LiveFilterEffectRecyclerView : ExpandableRecyclerView {

    enum class LiveFilterEffectRecyclerViewState {
        INITIAL,
        EXPAND,
        CLOSE
    }

    interface OnStateChangedListener {
        fun onStateChanged(state: LiveFilterEffectRecyclerViewState)
    }

    /**
     * This listener is not called here; it is passed to DragHandleManager with every touch event
     * forwarded during a drag.
     */
    var stateChangedListener: OnStateChangedListener? = null
    /**
     * Both heights are in pixels, are loaded from dimens by every constructor and can be replaced
     * through the setters.
     */
    private var minHeight = 0f
    private var maxHeight = 0f
    private val touchSlop: Int
    /**
     * When this is null, getContent looks up the view hierarchy on each call instead of storing
     * the result.
     */
    private var content: ViewParent? = null
    /**
     * These are the raw screen coordinates of the last ACTION_DOWN, which ACTION_MOVE compares
     * against to detect a vertical drag.
     */
    private var downX = 0f
    private var downY = 0f
    /**
     * This becomes true once a gesture has been handed to DragHandleManager, and only the next
     * ACTION_DOWN clears it, so it stays true after UP or CANCEL.
     */
    private var isDragging = false
    /**
     * getContent sets this to true when an enclosing page view is found, and nothing here sets it
     * back to false; when true, the parent view becomes the drag handle.
     */
    private var isLiveFilterEffectPageRecyclerViewParent = false
    private val itemSize by lazy { ResourceUtils.getDimensionPixelOffset(R.dimen.effect_item_width_size) }
    private val startPadding = ResourceUtils.getDimensionPixelOffset(R.dimen.effect_layer_item_start_padding_when_vertical)
    private val endPadding = ResourceUtils.getDimensionPixelOffset(R.dimen.effect_layer_item_end_padding_when_vertical)
    private val totalBetweenPadding by lazy { ResourceUtils.getDimensionPixelOffset(R.dimen.effect_layer_item_total_between_padding) }

    /**
     * The three constructors run the same setup: they load the height bounds, read the system
     * touch slop and mark the list as fixed-size.
     */
    constructor(context: Context) : super(context) {
        minHeight = ResourceUtils.getDimensionPixelOffset(R.dimen.effect_layer_min_height).toFloat()
        maxHeight = ResourceUtils.getDimensionPixelOffset(R.dimen.effect_layer_max_height).toFloat()
        touchSlop = ViewConfiguration.get(context).scaledTouchSlop
        setHasFixedSize(true)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        minHeight = ResourceUtils.getDimensionPixelOffset(R.dimen.effect_layer_min_height).toFloat()
        maxHeight = ResourceUtils.getDimensionPixelOffset(R.dimen.effect_layer_max_height).toFloat()
        touchSlop = ViewConfiguration.get(context).scaledTouchSlop
        setHasFixedSize(true)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        minHeight = ResourceUtils.getDimensionPixelOffset(R.dimen.effect_layer_min_height).toFloat()
        maxHeight = ResourceUtils.getDimensionPixelOffset(R.dimen.effect_layer_max_height).toFloat()
        touchSlop = ViewConfiguration.get(context).scaledTouchSlop
        setHasFixedSize(true)
    }

    /**
     * An explicitly set content wins; otherwise the nearest LiveFilterEffectPageRecyclerView
     * ancestor supplies its own content, and the result is null when there is no such ancestor.
     */
    override fun getContent(): ViewParent? {
        if (content == null) {
            // Find parent PageRecyclerView
            run {
                var parent = this.parent
                while (parent != null) {
                    if (parent is LiveFilterEffectPageRecyclerView) {
                        isLiveFilterEffectPageRecyclerViewParent = true
                        return parent.getContent()
                    }
                    parent = parent.getParent()
                }
            }
            return null
        } else {
            return content
        }
    }

    override fun getMaxHeight(): Float {
        return maxHeight
    }

    override fun getMinHeight(): Float {
        return minHeight
    }

    /**
     * Heights within 1 px of a bound snap to that bound. For example, with min 100 and max 300, a
     * height of 200 gives 0.5 and a height of 101 gives 0. If either bound is 0 or the two bounds
     * are equal, the fraction stays 0.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)

        // Update new height status
        var percent = 0f
        if (getMinHeight() != 0f && getMaxHeight() != 0f && getMinHeight() != getMaxHeight()) {
            percent = if (Math.abs(
                    measuredHeight - getMinHeight()
                ) <= 1
            ) {
                0f
            } else if (Math.abs(measuredHeight - getMaxHeight()) <= 1) {
                1f
            } else {
                (measuredHeight - getMinHeight()) / (getMaxHeight() - getMinHeight())
            }
        }
        getOffset().set(percent)
        // Only a fraction of exactly zero selects a horizontal layout, so even a slightly expanded
        // view switches to the vertical grid.
        val changedOrientation = getOffset().get() == 0f
        val newOrientation = if (changedOrientation) RecyclerView.HORIZONTAL else RecyclerView.VERTICAL
        if (getCurOrientation() != newOrientation) {
            changeOrientation(newOrientation)
        }
    }

    /**
     * The width is always forced to the app screen width, whatever the parent allows; the height
     * spec passes through unchanged.
     */
    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        val width = DeviceInfoUtil.getAppScreenWidth()
        val newWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
        super.onMeasure(newWidthSpec, heightSpec)
    }

    /**
     * While a drag is handed off, every event is consumed here so that RecyclerView does not
     * scroll the list at the same time.
     */
    override fun onTouchEvent(e: MotionEvent?): Boolean {
        if (isDragging) {
            return true
        }

        val superResult = super.onTouchEvent(e)
        return true == superResult
    }

    override fun setContent(content: ViewParent?) {
        this.content = content
    }

    /**
     * The animation always starts from the opposite bound rather than the current height, so a
     * view resting between the bounds jumps before animating.
     */
    fun setExpanded(expanded: Boolean) {
        if (expanded && layoutParams.height != getMaxHeight().toInt()) {
            animateHeight(getMinHeight().toInt(), getMaxHeight().toInt())
        } else if (!expanded && layoutParams.height != getMinHeight().toInt()) {
            animateHeight(getMaxHeight().toInt(), getMinHeight().toInt())
        }
    }

    override fun setMaxHeight(maxHeight: Float) {
        this.maxHeight = maxHeight
    }

    override fun setMinHeight(minHeigth: Float) {
        this.minHeight = minHeigth
    }

    /**
     * DOWN records the start point, MOVE may begin and forward a drag, and UP or CANCEL forwards
     * the end of the drag; the event always reaches RecyclerView as well.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                isDragging = false
                downX = ev.rawX
                downY = ev.rawY
            }

            MotionEvent.ACTION_MOVE -> {
                // A drag starts in two cases: when a vertical grid already at its top is pulled
                // downward, or when an idle horizontal row moves vertically by more than the touch
                // slop.
                if (!isDragging &&
                    (scrollState == SCROLL_STATE_DRAGGING && getCurOrientation() == RecyclerView.VERTICAL && computeVerticalScrollOffset() == 0 && ev.rawY > downY ||
                            scrollState == SCROLL_STATE_IDLE && getCurOrientation() == RecyclerView.HORIZONTAL && abs((ev.rawY - downY)) > touchSlop)
                ) {
                    val contentView = getContent()
                    if (contentView != null) {
                        isDragging = true
                        contentView.requestDisallowInterceptTouchEvent(true)

                        // DragHandleManager receives a copy turned into ACTION_DOWN, so its
                        // gesture starts at the current point; the copy is recycled right after.
                        val newEvent = MotionEvent.obtain(ev).apply {
                            action = MotionEvent.ACTION_DOWN
                        }
                        DragHandleManager.onTouch(
                            content = contentView as View,
                            handle = if (isLiveFilterEffectPageRecyclerViewParent) getParentView() else this,
                            click = null,
                            event = newEvent,
                            stateChangedListener = stateChangedListener
                        )
                        newEvent.recycle()
                    }
                }

                // On the move that starts a drag, this block forwards the real move event
                // immediately after the synthetic down.
                if (isDragging) {
                    val contentView = getContent()
                    if (contentView != null) {
                        DragHandleManager.onTouch(
                            content = contentView as View,
                            handle = if (isLiveFilterEffectPageRecyclerViewParent) getParentView() else this,
                            click = null,
                            event = ev,
                            stateChangedListener = stateChangedListener
                        )
                    }
                }

                return super.dispatchTouchEvent(ev)
            }

            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL-> {
                // This lets the parents intercept touches again once the gesture ends.
                requestDisallowInterceptTouchEvent(false)
                if (isDragging) {
                    val contentView = getContent()
                    if (contentView != null) {
                        DragHandleManager.onTouch(
                            content = contentView as View,
                            handle = if (isLiveFilterEffectPageRecyclerViewParent) getParentView() else this,
                            click = null,
                            event = ev,
                            stateChangedListener = stateChangedListener
                        )
                    }
                }
                // Only downY is reset here; isDragging keeps its value until the next ACTION_DOWN.
                downY = 0f
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Each frame writes layoutParams.height and requests layout, which sends the height through
     * onLayout and can switch orientation in the middle of the animation.
     */
    private fun animateHeight(from: Int, to: Int) {
        val animator = ValueAnimator.ofInt(from, to).apply {
            duration = 200L
            interpolator = AnimUtils.easeOut
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                }

                override fun onAnimationEnd(animation: Animator) {
                }

                override fun onAnimationCancel(animation: Animator) {
                    // On cancel the height snaps to the target, so the view does not stay between
                    // the bounds.
                    layoutParams.height = to
                    requestLayout()
                }

                override fun onAnimationRepeat(animation: Animator) {
                }
            })
            addUpdateListener { ani ->
                layoutParams.height = ani.animatedValue as? Int ?: from
                requestLayout()
            }
        }
        animator.start()
    }

    private fun changeOrientation(newOrientation: Int) {
        // Without a GridLayoutManager nothing changes.
        getManager()?.also { manager ->
            if (scrollState != SCROLL_STATE_IDLE) {
                // Any scroll in progress is stopped before the orientation changes, so the anchor
                // position read next stays valid.
                stopScroll()
            }

            // The first fully visible item, or else the first partly visible item, is kept so the
            // same item is still in view after the layout switch.
            var position = manager.findFirstCompletelyVisibleItemPosition()
            if (position == RecyclerView.NO_POSITION) {
                position = manager.findFirstVisibleItemPosition()
            }

            manager.setOrientation(newOrientation)
            val spanCount = if (newOrientation == RecyclerView.HORIZONTAL) {
                1
            } else {
                // Columns are the whole number of items that fit after the paddings. For example,
                // with width 1080, paddings 40 and 40, between-padding 100 and item size 180, the
                // result is 900 / 180 = 5. A result of 0 is logged and replaced by the default.
                val viewWidth = manager.width
                (((viewWidth - (startPadding + endPadding) - getTotalBetweenPadding()) / getItemSize())
                    .also {
                        if (it == 0) {
                            LiveLogger.iWithNelo(TAG, "LiveFilterEffectRecyclerView.changeOrientation >> span count is zero\n" +
                                    "viewWidth: $viewWidth, startPadding: $startPadding, endPadding: $endPadding, totalBetweenPadding: ${getTotalBetweenPadding()}, itemSize : ${getItemSize()}")
                        }
                    }
                    .takeUnless { it == 0 }
                    ?: DEFAULT_VERTICAL_SPAN_COUNT)
                    .also { position -= position % it } // For grid view
            }
            manager.setSpanCount(spanCount)
            if (position != RecyclerView.NO_POSITION) {
                // Scrolling back to the anchor happens only when some item was visible.
                manager.scrollToPosition(position)
            }

            // Decorations are invalidated in a posted call, so they are recomputed after the
            // current layout pass with the new span count.
            post { invalidateItemDecorations() }
        }
    }

    private fun getCurOrientation(): Int {
        // With no grid manager, the view is treated as horizontal.
        return getManager()?.orientation ?: RecyclerView.HORIZONTAL
    }

    @JvmName("itemSizeOf")
    private fun getItemSize(): Int {
        return itemSize
    }

    private fun getManager(): GridLayoutManager? {
        return layoutManager as? GridLayoutManager
    }

    private fun getParentView(): View {
        // The parent must be a View; this is only called when the page view parent was found.
        return parent as View
    }

    @JvmName("totalBetweenPaddingOf")
    private fun getTotalBetweenPadding(): Int {
        return totalBetweenPadding
    }

    companion object {
        private const val TAG = "LiveFilterEffectRecyclerView"

        /**
         * This column count is used when the width calculation gives zero.
         */
        private const val DEFAULT_VERTICAL_SPAN_COUNT = 5
    }
}
