/*
 * Draws text that fades in as a whole and then keeps every character wobbling. Each character is
 * skewed and scaled about its own center by a triangle wave whose phase is offset per character,
 * so the wobble ripples along the text. Timing is fixed when the object is built, not computed
 * from a layout, and all characters share one alpha. Characters are walked word by word, with
 * surrogate pairs kept together and counted once in the phase offset.
 */
package com.navercorp.android.selective.live.ui.live.overlay.core.text.strategy

import android.graphics.Canvas
import android.graphics.Matrix
import android.text.Layout
import app.animation.TextStyles
import com.navercorp.android.selective.live.ui.live.overlay.core.text.AnimatedTextData

class StrategyTitleB4 : TextRenderStrategy() {
    /**
     * Start of the fade-in. Nothing in this class changes it from 0.
     */
    private var titleB4_T_B: Long = 0L
    private val titleB4_T_BD: Long = 11 * 30L
    /**
     * Computed once from holdTime when the object is built.
     */
    private val titleB4_D: Long = titleB4_T_BD + holdTime
    private val titleB4_DD: Long = 11 * 30L
    private val matrix = Matrix()
    /**
     * One wobble cycle lasts jitteryPeriod, and each next character is 70 ahead in phase.
     */
    private val jitteryPeriod = 200L
    private val delayPerLetter = 70L

    override fun drawText1(
        keyframe: Long,
        canvas: Canvas,
        layout: Layout,
        left: Int,
        top: Int,
        data: AnimatedTextData,
        excludeText: Boolean,
    ) {
        if (excludeText && !data.useOutline) {
            return
        }

        textPaint.set(layout.paint)
        // Before titleB4_D, alpha comes from the fade-in window [titleB4_T_B, titleB4_T_B+330).
        // Afterwards the whole text fades out over titleB4_DD.
        val alpha: Float = data.alpha * (if (keyframe in 0 until titleB4_D) {
            getAnimatedValue(
                keyframe,
                titleB4_T_B, titleB4_T_BD,
                0.0f, 1.0f
            )
        } else {
            getAnimatedValue(
                keyframe,
                titleB4_D, titleB4_DD,
                1.0f, 0.0f
            )
        })

        textPaint.color = TextStyles.withAlpha(alpha, TextStyles.resolveTextColor(data))

        var count = 0
        var deletedCount = 0
        for (line in 0 until layout.lineCount) {
            var start = layout.getLineStart(line)
            val lineHeight = layout.getLineBottom(line) - layout.getLineTop(line)

            val words = layout.text.subSequence(layout.getLineStart(line), layout.getLineVisibleEnd(line)).split("\\s+".toRegex()).filter { it.isNotEmpty() }
            for (word in words) {
                start = layout.text.indexOf(word, start)
                var xWord = textPaint.measureText(layout.text, layout.getLineStart(line), start)
                start += word.length

                var isSurrogatePair = false
                var surrogatePair = ""
                for ((idx, char) in word.withIndex()) {
                    if (word.hasSurrogatePairAt(idx)) {
                        isSurrogatePair = true
                        surrogatePair = char.toString()
                        ++count
                    } else {
                        if (isSurrogatePair) {
                            surrogatePair += char
                            ++deletedCount
                        }

                        // 글자가 흔들리는 기준 시간
                        val keyFrameWord = keyframe + delayPerLetter * (count - deletedCount)
                        // Phase example: at keyframe 100, the character with index 2 uses 100+140
                        // = 240, so t = 40. That falls in the first half, where direction moves
                        // from -1 toward 1.
                        val t = keyFrameWord % jitteryPeriod
                        // direction moves from -1 to 1 in the first half of the period and back in
                        // the second, making a triangle wave. A negative keyframe can give a
                        // negative remainder, which takes the second branch.
                        val direction: Float = if (0 <= t && t < jitteryPeriod / 2) {
                            getAnimatedValue(
                                t,
                                0, jitteryPeriod / 2,
                                -1.0f, 1.0f
                            )
                        } else {
                            getAnimatedValue(
                                t,
                                jitteryPeriod / 2, jitteryPeriod / 2,
                                1.0f, -1.0f
                            )
                        }

                        val xChar = textPaint.measureText(if (isSurrogatePair) surrogatePair else char.toString())
                        val x = left + textPadding1.left + layout.getLineLeft(line) + xWord
                        val y = top + textPadding1.top

                        // save and restore around each character keep its scale from affecting the
                        // next one. textSkewX stays on the paint but is overwritten before every
                        // character.
                        canvas.save()
                        textPaint.textSkewX = 0.03f * direction
                        // The scale of up to ±3% pivots on the character's horizontal center and
                        // the middle of its line box.
                        canvas.scale(
                            1f + 0.03f * direction,
                            1f + 0.03f * direction,
                            x + xChar / 2,
                            y + layout.getLineTop(line) + lineHeight / 2f
                        )
                        if (!excludeText) {
                            if (isSurrogatePair) {
                                canvas.drawText(
                                    surrogatePair,
                                    x,
                                    (y + layout.getLineBaseline(line)).toFloat(),
                                    textPaint,
                                )
                            } else {
                                canvas.drawText(
                                    layout.text,
                                    start - word.length + idx,
                                    start - word.length + idx + 1,
                                    x,
                                    (y + layout.getLineBaseline(line)).toFloat(),
                                    textPaint,
                                )
                            }
                        }
                        canvas.restore()

                        // xWord advances by the single-glyph width, so the next character starts
                        // right after this one.
                        xWord += xChar
                        ++count
                        surrogatePair = ""
                        isSurrogatePair = false
                    }
                }
            }
        }
    }

    /**
     * Marks the end of the fade-in plus hold, just before the fade-out starts.
     */
    override val completedFrame: Long get() {
        return titleB4_D
    }

    override val duration: Long get() {
        return titleB4_D + titleB4_DD + extraDuration()
    }
}
