/*
 * Reveals the first layout's text word by word: each whitespace-separated word starts 100 after
 * the previous one and eases up into place from below its line. After the reveal and hold, the
 * whole caption fades out. updateDuration counts words the same way drawText1 splits them and sets
 * caption1_D. drawText1 uses caption1_D as the fade start, and completedFrame and duration report
 * it, so updateDuration must run before drawing for the timing to match the text.
 */
package com.navercorp.android.selective.live.ui.live.overlay.core.text.strategy

import android.graphics.Canvas
import android.graphics.Paint
import android.text.Layout
import app.animation.TextStyles.parseColor
import app.animation.TextStyles.resolveTextColor
import app.animation.TextStyles.withAlpha
import com.navercorp.android.selective.live.ui.live.overlay.core.text.AnimatedTextData

internal class StrategyCaption1 : TextRenderStrategy() {
    /**
     * Frame where the fade-out starts; set by updateDuration and 0 until then.
     */
    private var caption1_D = 0L
    private var caption1_T_B = 0L
    /**
     * Delay between the start times of consecutive words.
     */
    private val caption1_T_BD1 = 100L
    /**
     * Length of each word's rise into place.
     */
    private val caption1_T_BD2 = 330L
    /**
     * Length of the final fade-out.
     */
    private val caption1_DD = 100L

    override fun drawText1(
        keyframe: Long,
        canvas: Canvas,
        layout: Layout,
        left: Int,
        top: Int,
        data: AnimatedTextData,
        excludeText: Boolean,
    ) {
        // Nothing is drawn when only the outline pass is requested and the outline is turned off.
        if (!data.useOutline && excludeText) return

        // Fade factor over the window from caption1_D lasting caption1_DD, multiplied into
        // data.alpha and applied to both paints.
        val alpha = data.alpha * getAnimatedValue(
            keyframe,
            caption1_D,
            caption1_DD,
            1f,
            0f,
        )

        textPaint.set(layout.paint)
        textPaint.color = withAlpha(alpha, resolveTextColor(data))

        outlinePaint.set(layout.paint)
        outlinePaint.style = Paint.Style.STROKE
        // Stroke width scales with text size, e.g. a ratio of 0.1 on 40 px text gives a 4 px
        // stroke.
        outlinePaint.strokeWidth = data.outlineRatio * textPaint.textSize
        outlinePaint.color = withAlpha(alpha, parseColor(data.outlineColor))

        // Word counter shared across all lines, so the stagger carries on from one line into the
        // next instead of restarting.
        var index = 0

        for (line in 0 until layout.lineCount) {
            val lineHeight = layout.getLineBottom(line) - layout.getLineTop(line)
            var startPosition = layout.getLineStart(line)
            // Same whitespace split as updateDuration, so the word count behind caption1_D matches
            // the words drawn here.
            val words = layout.text.subSequence(
                layout.getLineStart(line),
                layout.getLineVisibleEnd(line)
            ).split("\\s+".toRegex())
                .filter { it.isNotEmpty() }
            for (word in words) {
                // A word is drawn only once its start time is reached. Because index grows only
                // inside this branch, the first unreached word stops all later ones too, e.g. at
                // keyframe 250 only words 0 to 2 are drawn.
                if (keyframe >= index * caption1_T_BD1) {
                    // Searching from the end of the previous word makes repeated words map to
                    // their own successive occurrences in the text.
                    val wordStart = layout.text.indexOf(word, startPosition)
                    val wordEnd = wordStart + word.length

                    val wordStartX = textPaint.measureText(
                        layout.text,
                        layout.getLineStart(line),
                        wordStart
                    )

                    // Vertical offset is lineHeight times the eased value for this word's window,
                    // which starts at index * 100 and lasts 330.
                    val animatedY = lineHeight * getCubicBezierValue(
                        keyframe,
                        index * caption1_T_BD1,
                        caption1_T_BD2,
                        1f, 0f, 0f, 0f, 0f, 1f
                    )
                    startPosition = wordEnd
                    index++

                    canvas.apply {
                        save()
                        clipRect(
                            0,
                            0,
                            getWidth(),
                            if (animatedY == 0f) {
                                getHeight()
                            } else {
                                top + textPadding1.top + layout.getLineBottom(line)
                            },
                        )
                        if (data.useOutline) {
                            drawText(
                                layout.text,
                                wordStart,
                                wordEnd,
                                left + textPadding1.left + layout.getLineLeft(line) + wordStartX,
                                top + textPadding1.top + layout.getLineBaseline(line) + animatedY,
                                outlinePaint,
                            )
                        }
                        if (!excludeText) {
                            drawText(
                                layout.text,
                                wordStart,
                                wordEnd,
                                left + textPadding1.left + layout.getLineLeft(line) + wordStartX,
                                top + textPadding1.top + layout.getLineBaseline(line) + animatedY,
                                textPaint
                            )
                        }
                        restore()
                    }
                }
            }
        }
    }

    override val completedFrame: Long
        get() = caption1_D

    /**
     * Total length adds the fade and extraDuration() after caption1_D.
     */
    override val duration: Long
        get() = caption1_D +
                caption1_DD +
                extraDuration()

    override fun updateDuration(
        layout1: Layout?,
        layout2: Layout?,
    ) {
        // A null layout leaves the previous caption1_D in place.
        layout1 ?: return
        var layout1WordCount = 0
        for (i in 0 until layout1.lineCount) {
            layout1WordCount += layout1.text.subSequence(
                layout1.getLineStart(i),
                layout1.getLineVisibleEnd(i)
            )
                .split("\\s+".toRegex())
                .filter { it.isNotEmpty() }
                .size
        }
        // The last word starts at (count - 1) * 100, then takes 330 to settle, then holdTime
        // follows, e.g. 5 words give 0 + 400 + 330 + holdTime. An empty layout is clamped to 330 +
        // holdTime.
        caption1_D = caption1_T_B +
                ((layout1WordCount - 1).coerceAtLeast(0) * caption1_T_BD1) +
                caption1_T_BD2 +
                holdTime
    }
}
