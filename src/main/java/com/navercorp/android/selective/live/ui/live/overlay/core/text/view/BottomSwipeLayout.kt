/*
 * Hosts a bottom sheet whose top edge follows a ViewDragHelper drag. Every child added from
 * outside goes into an inner contentView, and the helper captures only the internal headerView.
 * The drag callback stores the header's top in scrolledY and requests layout. onLayout then places
 * the header and content from that value, and dispatchDraw paints the background and handle bar at
 * the same offset. On release the sheet snaps to swipeMin, swipeMax or fully hidden, all fractions
 * of the height. Callback reports the recomputed maxima and a slide fully off the bottom.
 */
package com.navercorp.android.selective.live.ui.live.overlay.core.text.view

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.customview.widget.ViewDragHelper
import com.navercorp.android.selective.live.R
import com.navercorp.android.selective.live.ui.live.overlay.util.DisplayUnitUtil
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

class BottomSwipeLayout : ConstraintLayout {
    @Suppress("PropertyName")
    private val DP = DisplayUnitUtil.convertDpToPxFloat(1F)

    private val headerView: View = View(context)
    private val contentView: ConstraintLayout = ConstraintLayout(context)
    /**
     * Snap positions are fractions of the height, measured from the top to the sheet's top edge,
     * so a smaller value shows a taller sheet. The V values serve portrait and the H values
     * landscape, and calculateMax overwrites all of them except swipeMinV.
     */
    private val swipeMinV: Float = 0.0875f
    private var swipeMaxV: Float = 1f
    private var swipeMinH: Float = 0f
    private var swipeMaxH: Float = 0.7555f
    var headerHeight: Float = 0f

    /**
     * Header top in px. It equals height when the sheet is fully hidden, and layout, drawing and
     * touch filtering all read it.
     */
    private var scrolledY = 0
    private var needInit: Boolean = true
    var callback: Callback? = null
    private val barPaint = Paint()
    private val bgPaint = Paint()
    private val dragHelper: ViewDragHelper = ViewDragHelper.create(this, object : ViewDragHelper.Callback() {
        override fun tryCaptureView(child: View, pointerId: Int): Boolean {
            return child === headerView
        }

        override fun clampViewPositionVertical(child: View, top: Int, dy: Int): Int {
            // Keeps the header between height * swipeMin and height, so the sheet can never be
            // dragged above swipeMin but can leave the screen at the bottom.
            return max(min(top, height), ((height * swipeMin).toInt()))
        }

        override fun onViewDragStateChanged(state: Int) {
            super.onViewDragStateChanged(state)
            // Only a drag or settle that ends with the header at the very bottom counts as a
            // dismissal.
            if (state == ViewDragHelper.STATE_IDLE && scrolledY == height) {
                callback?.onSwipeEnded()
            }
        }

        override fun onViewPositionChanged(changedView: View, left: Int, top: Int, dx: Int, dy: Int) {
            super.onViewPositionChanged(changedView, left, top, dx, dy)
            // Children are positioned in onLayout from scrolledY, so a new layout pass is what
            // actually moves the content along with the header.
            if (scrolledY != top) {
                scrolledY = top
                requestLayout()
            }
        }

        override fun onViewReleased(releasedChild: View, xvel: Float, yvel: Float) {
            super.onViewReleased(releasedChild, xvel, yvel)
            // A fling faster than 1000 px/s adds velocity/15 px before the nearest snap is chosen
            // by midpoints. For example, height 1000, scrolledY 400 and yvel 3000 give 0.6, and
            // with swipeMax 0.5 the thresholds 0.29 and 0.75 pick swipeMax.
            var curP: Float = (scrolledY + if (abs(yvel) > 1000) yvel.toInt() / 15 else 0) / height.toFloat()
            curP = when {
                curP < (swipeMin + swipeMax) / 2 -> swipeMin
                curP < (1f + swipeMax) / 2 -> swipeMax
                else -> 1f
            }
            smoothSwipeTo(curP)
        }
    })

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    init {
        barPaint.isAntiAlias = true
        barPaint.color = Color.WHITE

        bgPaint.isAntiAlias = true
        bgPaint.color = Color.parseColor("#F00F0F0F")

        addView(contentView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(headerView, LayoutParams(LayoutParams.MATCH_PARENT, headerHeight.toInt()))
    }

    /**
     * These overloads route every view except the two internal ones into contentView, so inflated
     * children move with the sheet.
     */
    override fun addView(child: View?) {
        if (child === headerView || child === contentView) {
            super.addView(child)
        } else {
            contentView.addView(child)
        }
    }

    override fun addView(child: View?, index: Int) {
        if (child === headerView || child === contentView) {
            super.addView(child, index)
        } else {
            contentView.addView(child, index)
        }
    }

    override fun addView(child: View?, params: ViewGroup.LayoutParams?) {
        if (child === headerView || child === contentView) {
            super.addView(child, params)
        } else {
            contentView.addView(child, params)
        }
    }

    override fun addView(child: View?, width: Int, height: Int) {
        if (child === headerView || child === contentView) {
            super.addView(child, width, height)
        } else {
            contentView.addView(child, width, height)
        }
    }

    override fun addView(child: View?, index: Int, params: ViewGroup.LayoutParams?) {
        if (child === headerView || child === contentView) {
            super.addView(child, index, params)
        } else {
            contentView.addView(child, index, params)
        }
    }

    /**
     * Computes the portrait maximum and both landscape values at once by swapping dimensions, so
     * hPx is the side that is tall in portrait. For example, DP 2, template 200 and wPx 720 give
     * expectedTop 200 + 40 + 326 - 1 = 565, and hPx 1280 then gives swipeMaxV of about 0.559.
     */
    private fun calculateMax(width: Int, height: Int) {
        val isLandscape = resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
        val hPx: Int = if (isLandscape) width else height
        val wPx: Int = if (isLandscape) height else width

        val templatePx = resources.getDimension(R.dimen.text_template_content_height)

        val marginPx = 10 * DP
        val marginSpace = marginPx * 2
        val paddingSpace = 24 * DP + marginPx
        val ketBoardArea = (wPx - paddingSpace) / 2

        val expectedTop = templatePx + marginSpace + ketBoardArea - 0.5f * DP

        swipeMaxV = 1 - (expectedTop / hPx.toFloat())
        swipeMinH = 1 - (expectedTop / wPx.toFloat())
        swipeMaxH = 1 - (resources.getDimension(R.dimen.text_template_header_height_include_padding) / wPx.toFloat())

        callback?.onMaxChanged(swipeMaxV, swipeMaxH)
    }

    private val swipeMax: Float
        get() = if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) swipeMaxH else swipeMaxV

    private val swipeMin: Float
        get() = if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) swipeMinH else swipeMinV

    private fun smoothSwipeTo(offset: Float) {
        // Starts an animated slide, and computeScroll then advances it each frame until the helper
        // reports that settling is done.
        if (dragHelper.smoothSlideViewTo(headerView, headerView.left, (height * offset).toInt())) {
            ViewCompat.postInvalidateOnAnimation(this)
        }
    }

    override fun computeScroll() {
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this)
        }
    }

    override fun dispatchDraw(canvas: Canvas) {
        // The background extends 10dp below the bottom so only its top corners look rounded. It is
        // drawn before the children so they paint on top.
        canvas.drawRoundRect(paddingLeft.toFloat(), scrolledY.toFloat(), (width - paddingRight).toFloat(), height + 10f * DP, 10f * DP, 10f * DP, bgPaint)
        // Handle bar 35dp wide and 4dp tall, centered horizontally, 12dp below the sheet's top.
        canvas.drawRoundRect((width - 35f * DP) / 2, scrolledY + 12f * DP, (width + 35f * DP) / 2, scrolledY + 16f * DP, 2f * DP, 2f * DP, barPaint)
        super.dispatchDraw(canvas)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return when (ev.action) {
            // Resets the helper at the end of a gesture so the next gesture starts a fresh
            // capture.
            MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                dragHelper.cancel()
                false
            }
            else -> dragHelper.shouldInterceptTouchEvent(ev)
        }
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // After a size change, or after becoming visible again, the sheet restarts from the bottom
        // and animates in.
        if (changed || needInit) {
            needInit = false
            scrolledY = b
            // Posted so the slide runs after this layout finishes and height holds the new size.
            // Portrait rests at swipeMax and landscape at swipeMin.
            post {
                if (changed) {
                    calculateMax(r - l, b - t)
                }
                smoothSwipeTo(if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) swipeMin else swipeMax)
            }
        }

        headerView.layout(0, scrolledY, r, (scrolledY + headerHeight).toInt())

        // In landscape the content keeps a fixed height and moves down with the header. In
        // portrait it is re-measured to fill the space from the header to the bottom.
        if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            val childCardHeight = ((1 - swipeMin) * height).toInt()
            contentView.measure(
                MeasureSpec.makeMeasureSpec(r, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(childCardHeight, MeasureSpec.EXACTLY),
            )
            contentView.layout(0, scrolledY, r, scrolledY + childCardHeight)
        } else {
            contentView.measure(
                MeasureSpec.makeMeasureSpec(r, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(b - scrolledY, MeasureSpec.EXACTLY),
            )
            contentView.layout(0, scrolledY, r, b)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        return when {
            // While the helper is idle, touches more than 12dp above the sheet's top are left
            // unconsumed.
            dragHelper.viewDragState == ViewDragHelper.STATE_IDLE && event.y < scrolledY - 12 * DP -> false
            else -> {
                dragHelper.processTouchEvent(event)
                true
            }
        }
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        if (changedView === this && visibility == View.VISIBLE) {
            // Makes the next onLayout reset the position and run the slide-in again.
            needInit = true
        }
    }

    fun smoothSwipeToMax() {
        smoothSwipeTo(swipeMax)
    }

    interface Callback {
        fun onSwipeEnded()

        fun onMaxChanged(vMax: Float, hMax: Float)
    }
}
