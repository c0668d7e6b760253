/*
 * Animates a logo beside its text. The logo grows in, then slides from the horizontal centre of
 * the padded canvas to the left edge while the text slides in behind it, and both fade out at the
 * end. Each frame, drawText1 derives every position, scale and alpha from keyframe alone, so
 * frames do not depend on earlier ones. The companion ratios size the icon against the text, and
 * the timing fields set the windows passed to the easing helpers.
 */
package com.navercorp.android.selective.live.ui.live.overlay.core.text.strategy

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.text.Layout
import app.animation.TextStyles
import com.navercorp.android.selective.live.ui.live.overlay.core.text.AnimatedTextData

class StrategySocial(private val logo: Bitmap) : TextRenderStrategy() {

    companion object {
        const val DEFAULT_TEXT_SIZE_DP_FOR_RATIO = 20f
        const val DEFAULT_ICON_SIZE_DP = 25f
        const val DEFAULT_ICON_PADDING_DP = 9f
    }

    /**
     * Timing uses keyframe units. Grow-in starts at social_L_B and lasts social_L_BD. The slide
     * starts at social_T_B and lasts social_T_BD. The fade starts at social_D, after holdTime, and
     * lasts social_DD.
     */
    private var social_L_B = 0L
    private val social_L_BD = 330L
    private val social_T_B = 330L
    private val social_T_BD = 1000L
    private val social_D = social_T_B + social_T_BD + holdTime
    private val social_DD = 100L

    override val duration: Long get() {
        return social_D + social_DD + extraDuration()
    }

    /**
     * The last frame before the fade-out begins, when logo and text have settled.
     */
    override val completedFrame: Long get() {
        return social_D
    }

    private val logoBound: RectF = RectF()

    override fun drawText1(
        keyframe: Long,
        canvas: Canvas,
        layout: Layout,
        left: Int,
        top: Int,
        data: AnimatedTextData,
        excludeText: Boolean
    ) {
        // Fades from 1 to 0 over the final window; it applies to the logo through bgPaint and to
        // both text colours.
        val alpha = getAnimatedValue(keyframe, social_D, social_DD, 1f, 0f)
        bgPaint.alpha = (255 * alpha).toInt()
        // The icon side is 25/20 of the text size; for example, 16dp text gives a 20dp icon.
        val iconSize = data.textSizeDP * (DEFAULT_ICON_SIZE_DP / DEFAULT_TEXT_SIZE_DP_FOR_RATIO)
        logoBound.set(0f, 0f, iconSize * DP, iconSize * DP)
        // The base scale maps the bitmap's width onto the icon box and is then multiplied by the
        // grow-in factor; the same factor on both axes keeps the bitmap's aspect.
        val scale =
            (logoBound.width() / logo.width) * getCubicBezierValue(
                keyframe,
                social_L_B,
                social_L_BD,
                0f,
                1f,
                0f,
                0f,
                0.15f,
                1f
            )
        // A factor of 1 centres the icon in the width inside parentPadding; a factor of 0 puts it
        // at the left padding.
        val posX = parentPadding + (canvas.width.toFloat() - parentPadding * 2 - logoBound.width()) / 2f *
                getCubicBezierValue(keyframe, social_T_B, social_T_BD, 1f, 0f, 0.33f, 0f, 0.15f, 1f)
        // Centres the icon against the first line's height, using width as height because the box
        // is square.
        val posY = parentPadding + (layout.getLineBottom(0) - layout.getLineTop(0) - logoBound.width()) / 2f

        logoBound.offset(posX, posY)
        canvas.save()
        canvas.scale(scale, scale, logoBound.centerX(), logoBound.centerY())
        // The bitmap is drawn at natural size, centred on the box, and the scale around the box
        // centre brings it to the box size.
        canvas.drawBitmap(logo, logoBound.centerX() - logo.width / 2f, logoBound.centerY() - logo.height / 2f, bgPaint)
        canvas.restore()

        if (!data.useOutline && excludeText) return

        textPaint.set(layout.paint)
        textPaint.color = TextStyles.withAlpha(data.alpha * alpha, TextStyles.resolveTextColor(data))

        outlinePaint.set(layout.paint)
        outlinePaint.style = Paint.Style.STROKE
        outlinePaint.strokeWidth = data.outlineRatio * textPaint.textSize
        outlinePaint.color = TextStyles.withAlpha(data.alpha * alpha, TextStyles.parseColor(data.outlineColor))

        // The text starts half the canvas width to the left and moves to rest with the logo's
        // slide factor; the integer width is halved before the float multiply.
        val offsetX =
            -canvas.width / 2 * getCubicBezierValue(keyframe, social_T_B, social_T_BD, 1f, 0f, 0.33f, 0f, 0.15f, 1f)
        canvas.save()
        // Clipping at the logo's moving right edge hides text that has not yet passed it, so the
        // text seems to come out from behind the logo.
        canvas.clipRect(logoBound.right, 0f, canvas.width.toFloat(), canvas.height.toFloat())
        for (i in 0 until layout.lineCount) {
            if (data.useOutline) {
                // The rest position is the padding, then the icon width, then a 9dp gap, then the
                // line's own left offset.
                canvas.drawText(
                    layout.text, layout.getLineStart(i), layout.getLineEnd(i),
                    parentPadding + logoBound.width() + DEFAULT_ICON_PADDING_DP * DP + layout.getLineLeft(i) + offsetX,
                    top + textPadding1.top + layout.getLineBaseline(i).toFloat(),
                    outlinePaint
                )
            }
            if (excludeText.not()) {
                canvas.drawText(
                    layout.text, layout.getLineStart(i), layout.getLineEnd(i),
                    parentPadding + logoBound.width() + DEFAULT_ICON_PADDING_DP * DP + layout.getLineLeft(i) + offsetX,
                    top + textPadding1.top + layout.getLineBaseline(i).toFloat(),
                    textPaint
                )
            }
        }
        canvas.restore()
    }
}
