/*
 * ConstraintLayout that paints a filled rounded rectangle and a rounded stroke beneath its
 * children. The radius, border width and colors are read once from XML attributes and have no
 * setters. onLayout sizes both rectangles, and draw paints them before super.draw. Because of that
 * order, the view's regular background and its children render on top, and children are not
 * clipped to the corners.
 */
package com.navercorp.android.selective.common.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import com.navercorp.android.selective.common.R
import kotlin.jvm.JvmOverloads

/**
 * 둥근 라운딩을 위한 커스텀 레이아웃
 */
class RoundedCornerLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private var borderPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var backgroundPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var borderRect = RectF()
    private var backgroundRect = RectF()

    private var cornerRadius: Float
    private var roundBorderWidth: Float
    private var roundBackgroundColor = Color.TRANSPARENT
    private var roundBorderColor = Color.TRANSPARENT
    /**
     * Used as the inset because a stroke is centered on its path. With a 2px border the path sits
     * 1px in, and the stroke covers 0 to 2px, staying inside the view.
     */
    private var roundBorderHalfWidth: Float

    init {
        val ta = context.obtainStyledAttributes(attrs, R.styleable.RoundedCornerLayout)
        cornerRadius = ta.getDimension(R.styleable.RoundedCornerLayout_radius, 0f)
        roundBorderWidth = ta.getDimension(R.styleable.RoundedCornerLayout_roundBorderWidth, 0f)
        // Both colors default to transparent, so a missing attribute draws nothing for that layer.
        roundBackgroundColor = ta.getColor(R.styleable.RoundedCornerLayout_roundBackgroundColor, roundBackgroundColor)
        roundBorderColor = ta.getColor(R.styleable.RoundedCornerLayout_roundBorderColor, roundBorderColor)
        roundBorderHalfWidth = roundBorderWidth / 2
        ta.recycle()

        // ViewGroups start out flagged to skip drawing. Clearing the flag makes the framework call
        // this draw() instead of going straight to dispatchDraw.
        setWillNotDraw(false)
        borderPaint.apply {
            color = roundBorderColor
            strokeWidth = roundBorderWidth
            strokeCap = Paint.Cap.ROUND
            style = Paint.Style.STROKE
        }
        backgroundPaint.apply {
            color = roundBackgroundColor
            style = Paint.Style.FILL
        }
    }

    override fun draw(canvas: Canvas) {
        // Background first, then border, so the stroke's inner half lies over the fill. Both
        // rectangles are identical.
        canvas.drawRoundRect(backgroundRect, cornerRadius, cornerRadius, backgroundPaint)
        canvas.drawRoundRect(borderRect, cornerRadius, cornerRadius, borderPaint)
        super.draw(canvas)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        // Recomputed on each layout from the current size. A 100×50 view with a 4px border gives
        // (2, 2, 98, 48).
        borderRect.set(
            roundBorderHalfWidth,
            roundBorderHalfWidth,
            width - roundBorderHalfWidth,
            height - roundBorderHalfWidth
        )
        backgroundRect.set(
            roundBorderHalfWidth,
            roundBorderHalfWidth,
            width - roundBorderHalfWidth,
            height - roundBorderHalfWidth
        )
    }

}
