/*
 * A ConstraintLayout that, while drawBorder is true, paints a rounded red stroke with a soft
 * shadow around its first child. The border is drawn after the children, so it sits on top of
 * them. It is scaled about the child's center by the child's scaleX. Touches that land inside the
 * last drawn border rectangle are consumed here. Each of the three constructors configures the
 * same stroke paint.
 */
package com.navercorp.android.selective.live.ui.live.overlay.core.text.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.constraintlayout.widget.ConstraintLayout

import com.navercorp.android.selective.common.tools.utils.ResourceUtils
import com.navercorp.android.selective.live.R
import com.navercorp.android.selective.live.ui.live.overlay.util.DisplayUnitUtil

class AnimatedEditTextBorderLayout : ConstraintLayout {
    private val DP = DisplayUnitUtil.convertDpToPxFloat(1f)
    private val paint = Paint()
    private val radius: Float = 3 * DP
    private val borderRect = RectF()
    /**
     * Read only in dispatchDraw, so a change shows up on the next draw pass.
     */
    var drawBorder: Boolean = false

    constructor(context: Context) : super(context) {
        paint.apply {
            this.color = ResourceUtils.getColor(R.color.red_100)
            // A shadow with a 3 dp blur and no offset, which surrounds the stroke evenly.
            this.setShadowLayer(3 * DP, 0f, 0f, Color.parseColor("#19000000"))
            this.style = Paint.Style.STROKE
            this.strokeWidth = 2 * DP
        }
    }

    constructor (context: Context, attrs: AttributeSet?) : super(context, attrs) {
        paint.apply {
            this.color = ResourceUtils.getColor(R.color.red_100)
            this.setShadowLayer(3 * DP, 0f, 0f, Color.parseColor("#19000000"))
            this.style = Paint.Style.STROKE
            this.strokeWidth = 2 * DP
        }
    }

    constructor (context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        paint.apply {
            this.color = ResourceUtils.getColor(R.color.red_100)
            this.setShadowLayer(3 * DP, 0f, 0f, Color.parseColor("#19000000"))
            this.style = Paint.Style.STROKE
            this.strokeWidth = 2 * DP
        }
    }

    override fun dispatchDraw(canvas: Canvas) {
        // Children are drawn first, so the border is painted over them.
        super.dispatchDraw(canvas)
        if (drawBorder.not()) return
        getChildAt(0)?.let {
            borderRect.set(
                it.left.toFloat(),
                it.top.toFloat(),
                it.right.toFloat(),
                it.bottom.toFloat()
            )
            // scaleX is applied to both axes; for example, a 100 by 40 child at scale 1.5 gives a
            // 150 by 60 border with the same center.
            val scale = it.scaleX
            val centerX = borderRect.centerX()
            val centerY = borderRect.centerY()
            borderRect.set(
                centerX - borderRect.width() / 2f * scale,
                centerY - borderRect.height() / 2f * scale,
                centerX + borderRect.width() / 2f * scale,
                centerY + borderRect.height() / 2f * scale
            )
            canvas.drawRoundRect(borderRect, radius, radius, paint)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // borderRect keeps the bounds from the last bordered draw until a new one replaces them;
        // before any bordered draw it is an empty rect, which contains no point.
        return if(borderRect.contains(event.x, event.y)) {
            true
        } else super.onTouchEvent(event)
    }

}
