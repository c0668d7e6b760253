/*
 * Draws text one character at a time, each on its own small rounded tile that pops in with an
 * overshooting scale. Each visible character gets a drop shadow and an outline, with the fill text
 * drawn last. drawText1 computes one fade alpha and one scale per frame, then walks every line and
 * character. It advances a running x offset by each character's width from the glyphWidths cache,
 * which updateDuration refills from the layout paint. Surrogate pairs are buffered across two loop
 * steps, then measured and drawn as one string without shadow or outline.
 */
package com.navercorp.android.selective.live.ui.live.overlay.core.text.strategy

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.text.Layout
import androidx.core.graphics.toColorInt
import androidx.core.graphics.withScale
import app.animation.TextStyles
import com.navercorp.android.selective.live.ui.live.overlay.core.text.AnimatedTextData

class StrategyElement2: TextRenderStrategy() {
    /**
     * Pop-in stages: the scale rises from 0 to 1.15 over 0–130 ms, drops to 0.95 over 130–190 ms,
     * then settles to 1.0 over 190–290 ms.
     */
    private var element2_T_B1 = 0L
    private val element2_T_BD1 = 130L
    private val element2_T_BD2 = 60L
    private val element2_T_BD3 = 100L

    /**
     * 130 + 60 + 100 + holdTime marks the end of the pop-in plus the hold, and the fade-out
     * starts here.
     */
    private val element2_D = element2_T_BD1 + element2_T_BD2 + element2_T_BD3 + holdTime
    /**
     * The fade-out lasts 100 ms after element2_D.
     */
    private val element2_DD = 100L

    /**
     * Per-character advance widths, indexed by position in layout.text. Entries of a surrogate
     * pair go unused, because the pair is measured as a string.
     */
    private var glyphWidths = FloatArray(0)

    private val bgRect = RectF()

    override fun drawText1(
        keyframe: Long,
        canvas: Canvas,
        layout: Layout,
        left: Int,
        top: Int,
        data: AnimatedTextData,
        excludeText: Boolean
    ) {
        val text = layout.text

        // This single faded alpha, already multiplied by data.alpha, drives the tiles, shadow,
        // outline and text alike.
        val alpha: Float = getAnimatedValue(
            keyframe = keyframe,
            start = element2_D,
            duration = element2_DD,
            startValue = 1f,
            endValue = 0f
        ) * data.alpha

        textPaint.set(layout.paint)
        textPaint.color = TextStyles.withAlpha(alpha, TextStyles.resolveTextColor(data))

        // Copies the layout paint every frame, so the shadow and outline use the layout's size and
        // typeface before their colour and style are changed below.
        outlinePaint.set(layout.paint)

        // The cache is rebuilt when its length no longer matches the text. An empty text returns
        // here only if the cache is non-empty; a zero-length cache with empty text falls through.
        if (glyphWidths.size != text.length) {
            if (text.isNullOrEmpty()) {
                return
            }

            glyphWidths = FloatArray(text.length)
            textPaint.getTextWidths(layout.text.toString(), glyphWidths)
        }

        // The else branch serves every keyframe from 190 on, including the hold and the fade, as
        // well as any keyframe outside the first two ranges.
        val s = when (keyframe) {
            in element2_T_B1 until element2_T_BD1         -> getCubicBezierValue(keyframe, element2_T_B1, element2_T_BD1, 0.0f, 1.15f, 0.65f, 0.0f, 0.4f, 1.0f)
            in element2_T_BD1 until element2_T_BD1 + element2_T_BD2 -> getCubicBezierValue(keyframe, element2_T_BD1, element2_T_BD2, 1.15f, 0.95f, 0.65f, 0.0f, 0.6f, 1.0f)
            else -> getCubicBezierValue(keyframe, element2_T_BD1 + element2_T_BD2, element2_T_BD3, 0.95f, 1.0f, 0.0f, 0.0f, 0.35f, 1.0f)
        }

        for (line in 0 until layout.lineCount) {
            // Tile height is the line's height. The last line also adds data.leadingDP1 converted
            // by DP.
            var eh = layout.getLineBottom(line) - layout.getLineTop(line)

            if (line == layout.lineCount - 1) {
                eh += (data.leadingDP1 * DP).toInt()
            }

            // The x offset of the current character within its line, built from the widths of the
            // characters before it.
            var carry = 0f

            var ef = ""
            var efHit = false

            // Stops at the visible end, so trailing whitespace on a line gets no tile.
            for (i in layout.getLineStart(line) until layout.getLineVisibleEnd(line)) {
                // For a high surrogate followed by a low one, the high half is stored and skipped
                // without advancing carry. On the next index the low half is appended, giving a
                // two-character string that is measured and drawn once.
                if (text.hasSurrogatePairAt(i)) {
                    ef = text[i].toString()
                    efHit = true
                    continue
                }

                if (efHit) {
                    ef += "${text[i]}"
                }

                val cw = if (efHit) {
                    textPaint.measureText(ef)
                } else {
                    glyphWidths[i]
                }

                // The tile starts at the character's x, spans its width cw, and runs from the line
                // top for the tile height eh.
                bgRect.left = left + textPadding1.left + layout.getLineLeft(line) + carry
                bgRect.top = (top + textPadding1.top + layout.getLineTop(line)).toFloat()
                bgRect.right = bgRect.left + cw
                bgRect.bottom = bgRect.top + eh

                // Insets the tile 1 dp on each side and shifts it up. Top moves up 4 dp and bottom
                // 6 dp, so with DP 2 and eh 50 the tile is 46 px tall and sits 8 px above the line
                // top.
                bgRect.left += DP
                bgRect.right -= DP
                bgRect.top -= 4 * DP
                bgRect.bottom -= 6 * DP

                // Each tile scales about its own centre, so every character pops in place.
                canvas.withScale(s, s, bgRect.centerX(), bgRect.centerY()) {
                    // 텍스트 배경 그리기
                    // 줄바꿈과 공백 문자는 배경을 그리지 않음
                    if (!isNewlineChar(layout.text[i]) && ' ' != layout.text[i]) {
                        // The style is set back to FILL for each tile, since the previous tile
                        // left bgPaint in STROKE for its 1 dp border.
                        bgPaint.style = Paint.Style.FILL
                        bgPaint.color =
                            TextStyles.withAlpha(alpha, TextStyles.resolveColor(data.animType, data.textColor))
                        drawRoundRect(bgRect, 3f * DP, 3f * DP, bgPaint)

                        bgPaint.color = TextStyles.withAlpha(alpha, when (data.textColor) {
                            "white" -> "#FF969696".toColorInt()
                            "black" -> "#FF404040".toColorInt()
                            else -> Color.BLACK
                        })

                        bgPaint.style = Paint.Style.STROKE
                        bgPaint.strokeWidth = 1 * DP
                        drawRoundRect(bgRect, 3f * DP, 3f * DP, bgPaint)
                    }

                    // 그림자 적용
                    // 텍스트가 이모지인 경우 별도로 그리지 않음
                    if (!efHit) {
                        // The shadow is the glyph filled and offset right and down by 5% of the
                        // text size; for example, a 40 px size gives a 2 px offset.
                        outlinePaint.color = TextStyles.withAlpha(alpha, when (data.textColor) {
                            "white" -> "#FF666666".toColorInt()
                            "black" -> "#FF404040".toColorInt()
                            else -> "#80000000".toColorInt()
                        })

                        outlinePaint.style = Paint.Style.FILL
                        drawText(
                            layout.text,
                            i,
                            i + 1,
                            left + textPadding1.left + layout.getLineLeft(line) + carry + (outlinePaint.textSize * 0.05f),
                            top + textPadding1.top + layout.getLineBaseline(line) + (outlinePaint.textSize * 0.05f),
                            outlinePaint
                        )
                    }

                    // 아웃라인 적용
                    // 텍스트가 이모지인 경우 별도로 그리지 않음
                    if (!efHit) {
                        outlinePaint.color = TextStyles.withAlpha(alpha, when (data.textColor) {
                            "white" -> "#FF969696".toColorInt()
                            "black" -> "#FF404040".toColorInt()
                            else -> Color.BLACK
                        })

                        // The outline stroke is 5% of the text size, drawn at the glyph's exact
                        // position over the shadow.
                        outlinePaint.strokeWidth = textPaint.textSize * 0.05f
                        outlinePaint.style = Paint.Style.STROKE

                        drawText(
                            layout.text,
                            i,
                            i + 1,
                            left + textPadding1.left + layout.getLineLeft(line) + carry,
                            (top + textPadding1.top + layout.getLineBaseline(line)).toFloat(),
                            outlinePaint
                        )
                    }

                    // excludeText hides only the fill text; tiles, shadow and outline are still
                    // drawn.
                    if (!excludeText) {
                        if (efHit) {
                            drawText(
                                ef,
                                left + textPadding1.left + layout.getLineLeft(line) + carry,
                                (top + textPadding1.top + layout.getLineBaseline(line)).toFloat(),
                                textPaint
                            )
                        } else {
                            drawText(
                                layout.text,
                                i,
                                i + 1,
                                left + textPadding1.left + layout.getLineLeft(line) + carry,
                                (top + textPadding1.top + layout.getLineBaseline(line)).toFloat(),
                                textPaint
                            )
                        }
                    }
                }

                // Clears the surrogate buffer and advances carry once per drawn character or pair.
                efHit = false
                ef = ""
                carry += cw
            }
        }
    }

    override fun updateDuration(
        layout: Layout?,
        nextLayout: Layout?
    ) {
        // With a null or empty layout the existing cache is kept; otherwise it is remeasured with
        // the layout's own paint.
        if (layout != null && !layout.text.isNullOrEmpty()) {
            glyphWidths = FloatArray(layout.text.length).apply {
                layout.paint.getTextWidths(layout.text.toString(), this)
            }
        }
    }

    /**
     * The hold ends at element2_D, when the fade-out begins.
     */
    override val completedFrame: Long get() {
        return element2_D
    }

    override val duration: Long get() {
        // Total length is the pop-in, the hold and the 100 ms fade, plus extraDuration().
        return element2_D + element2_DD + extraDuration()
    }
}
