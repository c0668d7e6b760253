/*
 * Animates a title glyph by glyph, in three parts. Each character rises from one line height below
 * its baseline while fading in. The whole block slides left from an offset of half its padded
 * width. Everything fades out after titleB1_D. updateDuration must run first with the text layout:
 * it caches per-char widths, counts visible characters with each surrogate pair as one, and sets
 * lastIndex, the slide length and titleB1_D. drawText1 refreshes the width cache if its length no
 * longer matches, then calls drawText once for the outline and once for the fill. drawText walks
 * every line and draws each character at its own timing.
 */
package com.navercorp.android.selective.live.ui.live.overlay.core.text.strategy

import android.graphics.Canvas
import android.graphics.Paint
import android.text.Layout
import app.animation.TextStyles
import com.navercorp.android.selective.live.ui.live.overlay.core.text.AnimatedTextData

class StrategyTitleB1 : TextRenderStrategy() {
    /**
     * Position of the first character that gets the lengthening timing. updateDuration sets it to
     * the character count minus 5, never below 0.
     */
    private var lastIndex: Int = 0

    private var titleB1_L1_B = 0L
    private val titleB1_L1_BD = 500L

    private val titleB1_B_B = 500L
    /**
     * Length of the horizontal slide that starts at 500. It is computed in updateDuration and
     * stays 0 until then.
     */
    private var titleB1_B_BD = 0L

    private val titleB1_L_B = 500L
    private val titleB1_L_D1 = 33L
    private val titleB1_L_D2 = 66L

    override val completedFrame: Long
        get() = titleB1_D

    override val duration: Long
        get() = titleB1_D + titleB1_DD + extraDuration()

    private val titleB1_DD = 330L
    /**
     * End of the hold and start of the fade-out. It stays 0 until updateDuration runs, so
     * completedFrame and duration depend on that call.
     */
    private var titleB1_D: Long = 0L

    /**
     * Holds the advance width of each UTF-16 char, indexed like the layout text. drawText uses it
     * to step letterX for characters that are not surrogate pairs.
     */
    private var glyphWidths: FloatArray = floatArrayOf()

    private fun drawText(
        keyframe: Long,
        canvas: Canvas,
        layout: Layout,
        left: Int,
        top: Int,
        data: AnimatedTextData,
        excludeText: Boolean,
        isOutline: Boolean = false,
    ) {
        // totalIndex counts visited chars across all lines and realIndex counts completed
        // surrogate pairs. Their difference is the character's position with each pair counted
        // once; for "a😀b" the positions are 0, 1 and 2. startIndex carries the next character's
        // start time forward from one character to the next.
        var totalIndex = 0
        var realIndex = 0
        var startIndex = 0L
        var isSurrogatePair = false

        var surrogateString = ""
        // Half the padded block width, which the slide offset scales from full to 0. For example,
        // a 400 px padded width starts the text 200 px to the right.
        val dx = (layout.width + textPadding1.left + textPadding1.right) / 2

        val bezierDx = dx * getCubicBezierValue(keyframe, titleB1_B_B, titleB1_B_BD, 1f, 0f, 0f, 0f, 0.1f, 1f)
        for (lineNumber in 0..<layout.lineCount) {
            val lineHeight = layout.getLineBottom(lineNumber) - layout.getLineTop(lineNumber)

            var letterX = left + textPadding1.left + layout.getLineLeft(lineNumber)
            for (index in layout.getLineStart(lineNumber)..<layout.getLineVisibleEnd(lineNumber)) {
                // A high surrogate is only buffered here; the pair is drawn when its low half
                // arrives on the next iteration.
                if (layout.text.hasSurrogatePairAt(index)) {
                    surrogateString = layout.text[index].toString()
                    isSurrogatePair = true
                    totalIndex++
                    continue
                }
                if (isSurrogatePair) {
                    surrogateString += layout.text[index]
                    realIndex++
                }
                val surrogateIndex = totalIndex - realIndex

                var alpha: Float
                val dy: Float
                when (surrogateIndex) {
                    // This branch handles only the very first character of the whole text, because
                    // the counters are not reset per line. That character animates over 0..500 and
                    // seeds startIndex at 533.
                    0 -> {
                        alpha = data.alpha * getAnimatedValue(keyframe, titleB1_L1_B, titleB1_L1_BD, 0f, 1f)
                        dy =
                            lineHeight.toFloat() * getCubicBezierValue(
                                keyframe,
                                titleB1_L1_B,
                                titleB1_L1_BD,
                                1f,
                                0f,
                                0.6f,
                                0f,
                                1f,
                                1f,
                            )
                        startIndex = titleB1_L1_BD + titleB1_L_D1
                    }

                    else -> {
                        // Before lastIndex, each character starts 33 after the previous one and
                        // lasts 66; for example, position 1 runs over 500..566 and position 2 over
                        // 533..599. From lastIndex on, the span grows by 33 per step and the next
                        // start moves by 33 + index*33, so the final characters stretch out.
                        if (surrogateIndex >= lastIndex) {
                            val index = (surrogateIndex - lastIndex + 1).toLong()
                            alpha = data.alpha * getAnimatedValue(keyframe, startIndex - titleB1_L_D1, titleB1_L_D2 + index * titleB1_L_D1, 0f, 1f)
                            dy =
                                lineHeight.toFloat() * getCubicBezierValue(
                                    keyframe,
                                    startIndex - titleB1_L_D1,
                                    titleB1_L_D2 + index * titleB1_L_D1,
                                    1f,
                                    0f,
                                    0f,
                                    0f,
                                    0.2f,
                                    1f,
                                )
                            startIndex += -titleB1_L_D1 + titleB1_L_D2 + index * titleB1_L_D1
                        } else {
                            alpha = data.alpha * getAnimatedValue(keyframe, startIndex - titleB1_L_D1, titleB1_L_D2, 0f, 1f)
                            dy =
                                lineHeight.toFloat() * getCubicBezierValue(
                                    keyframe,
                                    startIndex - titleB1_L_D1,
                                    titleB1_L_D2,
                                    1f,
                                    0f,
                                    0f,
                                    0f,
                                    0.2f,
                                    1f,
                                )
                            startIndex += -titleB1_L_D1 + titleB1_L_D2
                        }
                    }
                }
                // D 시점 이후 페이드 아웃
                if (keyframe > titleB1_D) {
                    // Past titleB1_D this replaces the entry alpha of every character, so all
                    // characters fade from 1 to 0 together over 330.
                    alpha = data.alpha * getAnimatedValue(keyframe, titleB1_D, titleB1_DD, 1f, 0f)
                }
                outlinePaint.color = TextStyles.withAlpha(alpha, TextStyles.parseColor(data.outlineColor))
                textPaint.color = TextStyles.withAlpha(alpha, TextStyles.resolveTextColor(data))
                // A surrogate pair is drawn from its two-char string; any other character is drawn
                // as the single char at index straight from the layout text.
                if (isSurrogatePair) {
                    canvas.drawText(
                        surrogateString,
                        letterX + bezierDx,
                        top + textPadding1.top + layout.getLineBaseline(lineNumber) + dy,
                        if (isOutline) {
                            outlinePaint
                        } else {
                            textPaint
                        },
                    )
                } else {
                    canvas.drawText(
                        layout.text,
                        index,
                        index + 1,
                        letterX + bezierDx,
                        top + textPadding1.top + layout.getLineBaseline(lineNumber) + dy,
                        if (isOutline) {
                            outlinePaint
                        } else {
                            textPaint
                        },
                    )
                }
                // Pairs are measured when drawn; other chars use the cached width, which requires
                // glyphWidths to match this layout's text.
                letterX += if (isSurrogatePair) textPaint.measureText(surrogateString) else glyphWidths[index]
                isSurrogatePair = false
                surrogateString = ""
                totalIndex++
            }
        }
    }

    override fun drawText1(
        keyframe: Long,
        canvas: Canvas,
        layout: Layout,
        left: Int,
        top: Int,
        data: AnimatedTextData,
        excludeText: Boolean,
    ) {
        // Rebuilds the width cache when its length differs from the text length, for example if
        // updateDuration saw a different layout. Empty text draws nothing.
        if (glyphWidths.size != layout.text.length) {
            if (layout.text.isNullOrEmpty()) {
                return
            }
            glyphWidths = FloatArray(layout.text.length)
            layout.paint.getTextWidths(layout.text.toString(), glyphWidths)
        }

        if (!data.useOutline && excludeText) {
            return
        }
        textPaint.set(layout.paint)
        outlinePaint.set(layout.paint)
        outlinePaint.style = Paint.Style.STROKE
        outlinePaint.strokeWidth = data.outlineRatio * textPaint.textSize

        // The outline pass covers all characters before the fill pass begins, so every fill sits
        // above every outline.
        if (data.useOutline) {
            drawText(keyframe, canvas, layout, left, top, data, excludeText, true)
        }
        if (!excludeText) {
            drawText(keyframe, canvas, layout, left, top, data, excludeText)
        }
    }

    override fun updateDuration(
        layout1: Layout?,
        layout2: Layout?,
    ) {
        // 라인 바이 라인 초기화
        var totalIndex = 0
        // With no text there is nothing to animate, and a titleB1_D of 0 makes the completed frame
        // 0.
        if (layout1 == null || layout1.text.isEmpty()) {
            titleB1_D = 0L
            return
        }
        glyphWidths = FloatArray(layout1.text.length)
        layout1.paint.getTextWidths(layout1.text.toString(), glyphWidths)

        for (lineNumber in 0..<layout1.lineCount) {
            // Counts only the visible chars of each line, leaving out the trailing whitespace that
            // getLineVisibleEnd excludes, so the count matches the range drawText walks.
            totalIndex += layout1.getLineVisibleEnd(lineNumber) - layout1.getLineStart(lineNumber)
        }
        // Subtracts one for each surrogate pair, at any offset.
        for (index in 0..<layout1.text.length) {
            if (layout1.text.hasSurrogatePairAt(index)) {
                totalIndex--
            }
        }
        // last 변수 초기화
        // 마지막 5글자에 펄스 애니메이션 적용
        lastIndex = maxOf(totalIndex - 5, 0)

        // At most 5 characters get the lengthening timing. For example, 12 characters give
        // lastIndex 7 and realLastIndex 5. With 5 or fewer characters, lastIndex is 0 and
        // realLastIndex equals the count.
        val realLastIndex = totalIndex - lastIndex
        var endOfLineByLineAnimation = 0L
        // Only texts longer than 5 characters extend the slide. For 12 characters the sum is 500 +
        // 13*33 + 5*6*33/2 = 500 + 429 + 495 = 1424.
        if (lastIndex != 0) {
            endOfLineByLineAnimation =
                titleB1_L_B + // -> B 시점
                    (totalIndex + 1) * titleB1_L_D1 + // N*0.033초
                    (realLastIndex * (realLastIndex + 1) * titleB1_L_D1) / 2 // 라인 바이 라인 펄스 애니
        }

        // The slide never ends before the first character's 500 entry. For 12 characters, b =
        // max(500, 1424) = 1424, so titleB1_B_BD = 924 and titleB1_D = 1424 + holdTime. Short
        // texts get b = 500 and a zero-length slide.
        val b = maxOf(titleB1_L1_BD, endOfLineByLineAnimation)
        titleB1_B_BD = b - titleB1_B_B
        titleB1_D = titleB1_B_B + titleB1_B_BD + holdTime
    }
}
