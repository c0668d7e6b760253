/*
 * Draws one rounded highlight behind its children that slides between them as offset goes from 0
 * to 1. It also sizes its horizontal padding so the children and their highlight margins fill the
 * measured width. Setting offset redraws the view, and dispatchDraw paints the highlight before
 * the children so it sits underneath them.
 */
package com.navercorp.android.selective.live.ui.live.overlay.core.text.view

import android.content.Context
import android.content.res.Configuration
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import com.navercorp.android.selective.live.ui.live.overlay.util.DisplayUnitUtil

class ChildHighlightView : ConstraintLayout {
    @Suppress("PropertyName")
    private val DP = DisplayUnitUtil.convertDpToPxFloat(1F)

    private val highlightPaint = Paint()
    private val highlightRectF = RectF()

    /**
     * 0 maps to the first child and 1 to the last, and values in between interpolate between
     * neighbours.
     */
    var offset: Float = 0f
        set(value) {
            if (field != value) {
                field = value
                invalidate()
            }
        }
    private var highlightWidth: Int = 0

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    init {
        highlightPaint.isAntiAlias = true
        highlightPaint.color = Color.parseColor("#FF1D1D1D")
    }

    override fun dispatchDraw(canvas: Canvas) {
        // Splits the scaled offset into an index and a fraction. For example, 3 children and
        // offset 0.75 give 1.5, so child 1's bounds shift right by half its width and the right
        // edge grows by half the width difference to child 2.
        with(offset * (childCount - 1)) {
            var childIndex: Int = this.toInt()
            val childOffset = this - childIndex
            (0 until childCount).forEach {
                if (childIndex == it) {
                    getChildAt(it)?.let {
                        highlightRectF.set(
                            it.left.toFloat(),
                            it.top.toFloat(),
                            it.right.toFloat(),
                            it.bottom.toFloat(),
                        )
                        highlightRectF.offset(childOffset * highlightRectF.width(), 0f)
                        getChildAt(childIndex + 1)?.let { nextChild ->
                            highlightRectF.right += (nextChild.width - it.width) * childOffset
                        }
                        canvas?.drawRoundRect(highlightRectF, 17.5f * DP, 17.5f * DP, highlightPaint)
                    }
                }
            }
        }
        super.dispatchDraw(canvas)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        val measuredWidth = measuredWidth
        val childPadding = (when {
            resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE -> 15
            else -> 40
        } * DP).toInt()

        var childTotalWidth = 0
        (0 until childCount).forEach {
            getChildAt(it).measure(
                getChildMeasureSpec(widthMeasureSpec, 0, getChildAt(it).layoutParams.width),
                getChildMeasureSpec(heightMeasureSpec, 0, getChildAt(it).layoutParams.height),
            )
            childTotalWidth += getChildAt(it).measuredWidth
        }

        // Splits the leftover width evenly into a margin on each side of every child. For example,
        // width 1000, children totalling 600, portrait padding 80 at DP 2 and 13dp as 26 give 294
        // / 6 = 49, so the padding becomes 129.
        highlightWidth = (measuredWidth - (childTotalWidth + childPadding + (13 * DP).toInt())) / (childCount * 2)
        (childPadding + highlightWidth).let { paddingCalculated ->
            if (paddingCalculated != paddingLeft || paddingCalculated != paddingRight) {
                setPadding(paddingCalculated, paddingTop, paddingCalculated, paddingBottom)
            }
        }
    }
}
