/*
 * Renders a title in two styles. drawText1 shows each character as a run of random substitute
 * glyphs that settle into the real character one after another; drawText2 slides a filled box with
 * the text drawn over it. updateDuration must run first: it collects the letter pool for the
 * random glyphs and computes titleB3_E_B, when the last character settles and the box starts, and
 * titleB3_D, when the shared fade-out starts. Both the timing and the counting index characters
 * across all lines, counting each surrogate pair once.
 */
package com.navercorp.android.selective.live.ui.live.overlay.core.text.strategy

import android.graphics.Canvas
import android.graphics.Rect
import android.text.Layout
import app.animation.TextStyles
import com.navercorp.android.selective.live.ui.live.overlay.core.text.AnimatedTextData
import kotlin.math.max
import kotlin.random.Random

class StrategyTitleB3 : TextRenderStrategy() {
    /**
     * End of the entry-and-hold phase. It is also where settled characters in drawText1 begin
     * their fade-out.
     */
    private var titleB3_D: Long = 0L
    /**
     * T_BD1 is the stagger between consecutive characters, and T_BD2 is how long each one
     * scrambles while fading in.
     */
    private val titleB3_T_BD1: Long =  2 * 33L
    private val titleB3_T_BD2: Long =  10 * 33L
    /**
     * Time the last character settles. The box in drawText2 starts fading in here and takes
     * titleB3_E_BD.
     */
    private var titleB3_E_B: Long = 0L
    private val titleB3_E_BD: Long =  15 * 30L
    private val titleB3_DD: Long =  11 * 30L
    private val bgRect: Rect = Rect()
    /**
     * Every letter of the current text with all non-letters removed. Random letters are drawn from
     * this pool, which stays empty until updateDuration runs.
     */
    private var letters = ""

    init {
        // textPadding2 is the inner margin of the box in drawText2: 10 DP horizontally and 3 DP
        // vertically.
        textPadding1.bottom = (DP * 10).toInt()
        textPadding2.set(
            (DP * 10).toInt(),
            (DP * 3).toInt(),
            (DP * 10).toInt(),
            (DP * 3).toInt()
        )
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
        if (excludeText && !data.useOutline) {
            return
        }

        textPaint.set(layout.paint)
        // count advances once per UTF-16 char and deletedCount once per low surrogate, so count -
        // deletedCount is the visible character index across all lines. For example, in "a😀b" the
        // indices come out 0, 1, 2.
        var count = 0
        var deletedCount = 0
        for (line in 0 until layout.lineCount) {
            var from = layout.getLineStart(line)
            val regex = "\\s+".toRegex()
            // Words are the whitespace-separated runs of the line's visible part. Searching with
            // indexOf from the previous end maps repeated words to successive occurrences, and
            // xWord is the width from the line start to the word.
            val words = layout.text.subSequence(layout.getLineStart(line), layout.getLineVisibleEnd(line)).split(regex).filter { it.isNotEmpty() }
            for (word in words) {
                from = layout.text.indexOf(word, from)
                var xWord = textPaint.measureText(layout.text, layout.getLineStart(line), from)
                from += word.length

                var isSurrogatePair = false
                var surrogatePair = ""
                for ((idx, char) in word.withIndex()) {
                    // A high surrogate is only remembered and counted. Drawing waits for the
                    // following low surrogate, so the pair is drawn as one string.
                    if (word.hasSurrogatePairAt(idx)) {
                        isSurrogatePair = true
                        surrogatePair = char.toString()
                        ++count
                    } else {
                        if (isSurrogatePair) {
                            surrogatePair += char
                            ++deletedCount
                        }

                        // 글자가 표시될 시간
                        val t = count - deletedCount
                        // A character scrambles while keyframe is inside its window [t*66,
                        // t*66+330). For example, character 3 scrambles until 528.
                        if (keyframe in 0 until t * titleB3_T_BD1 + titleB3_T_BD2) {
                            val alpha = getAnimatedValue(
                                keyframe,
                                t * titleB3_T_BD1, titleB3_T_BD2,
                                0.0f, 1.0f,
                            )
                            textPaint.color = TextStyles.withAlpha(alpha * data.alpha, TextStyles.resolveTextColor(data))

                            // 글자가 바뀔 Frames
                            val random = Random((t * t + alpha * 5).toInt())
                            // The seed uses only the character index and the current alpha, so the
                            // substitute changes as alpha changes and repeats when a frame is
                            // redrawn. Surrogate pairs are never scrambled; digits become a random
                            // digit, letters come from the text's own pool, and anything else goes
                            // through getRandomSpecialChar.
                            val char2 = if (isSurrogatePair) {
                                surrogatePair
                            } else if (char.isDigit()) {
                                random.nextInt(0, 10).toString()
                            } else if (char.isLetter() && letters.isNotEmpty()) {
                                letters.random(random).toString()
                            } else {
                                getRandomSpecialChar(char, random).toString()
                            }

                            if (!excludeText) {
                                canvas.drawText(
                                    char2,
                                    left + textPadding1.left + layout.getLineLeft(line) + xWord,
                                    (top + textPadding1.top + layout.getLineBaseline(line)).toFloat(),
                                    textPaint,
                                )
                            }
                        } else {
                            // Once settled, the real character is drawn with the fade-out alpha
                            // that starts at titleB3_D and lasts titleB3_DD.
                            textPaint.color = TextStyles.withAlpha(
                                (data.alpha) * getAnimatedValue(
                                    keyframe,
                                    titleB3_D, titleB3_DD,
                                    1.0f, 0.0f,
                                ),
                                TextStyles.resolveTextColor(data)
                            )
                            if (!excludeText) {
                                if (isSurrogatePair) {
                                    canvas.drawText(
                                        surrogatePair,
                                        left + textPadding1.left + layout.getLineLeft(line) + xWord,
                                        (top + textPadding1.top + layout.getLineBaseline(line)).toFloat(),
                                        textPaint,
                                    )
                                } else {
                                    canvas.drawText(
                                        layout.text,
                                        from - word.length + idx,
                                        from - word.length + idx + 1,
                                        left + textPadding1.left + layout.getLineLeft(line) + xWord,
                                        (top + textPadding1.top + layout.getLineBaseline(line)).toFloat(),
                                        textPaint,
                                    )
                                }

                            }
                        }
                        // Each character advances by its own measured width, so spacing is the sum
                        // of single-glyph widths, not the width of the whole run.
                        xWord += textPaint.measureText(if (isSurrogatePair) surrogatePair else char.toString())
                        ++count
                        surrogatePair = ""
                        isSurrogatePair = false
                    }
                }
            }
        }
    }

    override fun drawText2(
        keyframe: Long,
        canvas: Canvas,
        layout: Layout,
        left: Int,
        top: Int,
        data: AnimatedTextData,
        excludeText: Boolean,
    ) {
        // 배경
        with(bgRect) {
            // The box is rebuilt from left and top on each call, so the ty offset added below
            // never accumulates across frames.
            this.left = left
            this.top = top
            this.right = left + textPadding2.left + layout.width + textPadding2.right
            this.bottom = top + textPadding2.top + layout.height + textPadding2.bottom
        }

        var alpha: Float
        var ty = 0f
        // alpha & translatedY
        if (keyframe in 0 until titleB3_D) {
             // Before titleB3_D, the box fades in over 450 starting at titleB3_E_B. Meanwhile ty,
             // an eased value scaled by 0.7 of the layout height, shifts the box and text
             // vertically. After that ty stays 0 and only alpha fades out.
             alpha = getAnimatedValue(
                keyframe,
                titleB3_E_B, titleB3_E_BD,
                0.0f, 1.0f
            ) * data.alpha
             ty = getCubicBezierValue(
                keyframe,
                titleB3_E_B, titleB3_E_BD,
                1.0f, 0.0f, 0.0f, 0.0f,
                0.0f, 1.0f,
            )
            ty *= 0.7f * layout.height

        } else {
            alpha = getAnimatedValue(
                keyframe,
                titleB3_D, titleB3_DD,
                1.0f, 0.0f
            ) * data.alpha
        }

        // 배경
        bgPaint.color = TextStyles.withAlpha(
            alpha,
            TextStyles.resolveColor(data.animType, data.textColor)
        )
        with(bgRect) {
            this.top += ty.toInt()
            this.bottom += ty.toInt()
        }
        canvas.drawRect(bgRect, bgPaint)
        // The box is drawn even when text is excluded without an outline; only the text is
        // skipped.
        if (!data.useOutline && excludeText) {
            return
        }

        textPaint.set(layout.paint)
        // The text over the box uses the inverted text color, while the box takes the color
        // resolved from animType and textColor.
        textPaint.color = TextStyles.withAlpha(
            alpha,
            TextStyles.resolveInvertedTextColor(data),
        )
        for (line in 0 until layout.lineCount) {
            if (!excludeText) {
                canvas.drawText(
                    layout.text,
                    layout.getLineStart(line),
                    layout.getLineEnd(line),
                    (left + textPadding2.left) + layout.getLineLeft(line),
                    (top + textPadding2.top + layout.getLineBaseline(line) + ty),
                    textPaint,
                )
            }
        }
    }

    override val completedFrame: Long get() {
        return titleB3_D
    }

    override val duration: Long get() {
        return titleB3_D + titleB3_DD + extraDuration()
    }

    override fun updateDuration(layout1: Layout?, layout2: Layout?) {
        // Without a first layout nothing is recomputed, and the previous timings and letter pool
        // remain.
        val tmpLayout = layout1 ?: return
        // \P{L} matches every non-letter, so only letters remain, duplicates included. Frequent
        // letters are therefore more likely to be picked by letters.random.
        letters = "[\\P{L}]+".toRegex().replace(layout1.text, "")

        var totalChar = 0
        for (line in 0 until tmpLayout.lineCount) {
            val words = tmpLayout.text.subSequence(layout1.getLineStart(line), layout1.getLineVisibleEnd(line)).split("\\s+".toRegex()).filter { it.isNotEmpty() }
            words.forEach {
                var pairCount = 0
                repeat (it.length) { idx ->
                    if (it.hasSurrogatePairAt(idx)) {
                        ++pairCount
                    }
                }
                // This counts the same way as drawText1: non-whitespace chars, with each surrogate
                // pair counted once.
                totalChar += it.length - pairCount
            }
        }

        // duration = char animation duration + background animation duration + hold time
        titleB3_E_B = max(totalChar - 1, 0) * titleB3_T_BD1 + titleB3_T_BD2
        // titleB3_E_B is when the last character (index totalChar-1) leaves its scramble window.
        // For example, 5 characters give 4*66+330 = 594, so titleB3_D = 594 + 450 + holdTime. With
        // no characters, max keeps titleB3_E_B at 330.
        titleB3_D = titleB3_E_B + titleB3_E_BD + holdTime
    }
}
