/*
 * Estimates how many lines a TextView's text will take by measuring strings with a Paint at the
 * view's text size, and sets end ellipsizing after layout. countDisplayLines splits the text into
 * paragraphs at newlines and sends each one either to a plain width-over-max estimate or, when it
 * holds '/', to a character-by-character walk that may break lines at slashes. ellipsizeEndIfNeed
 * works on its own and waits for the next global layout.
 */
package com.navercorp.android.selective.livecommerceviewer.tools.utils

import android.graphics.Paint
import android.graphics.Rect
import android.text.TextUtils
import android.view.ViewTreeObserver
import android.widget.TextView
import com.navercorp.android.selective.livecommerceviewer.tools.WordBreakTransformationMethod
import com.navercorp.android.selective.livecommerceviewer.tools.extension.substringSafely
import kotlin.math.ceil

object TextViewUtils {
    private const val separator = '/'

    private fun measureTextWidth(text: String, tvTextSize: Float): Int {
        val bounds = Rect()
        val textPaint = Paint().apply {
            textSize = tvTextSize
        }
        // 문자열의 실제 크기를 측정
        textPaint.getTextBounds(text, 0, text.length, bounds)
        // This is the width of the ink bounds, so leading and trailing blanks add nothing.
        return bounds.width()
    }

    private fun estimateLineCount(text: String, tvMaxWidth: Int, tvTextSize: Float): Int {
        if (text.isEmpty()) return 1
        val textWidth = measureTextWidth(text, tvTextSize)
        // The width is divided by the max width and rounded up, e.g. 250 px over 100 px gives 3
        // lines.
        return ceil(textWidth / tvMaxWidth.toDouble()).toInt()
    }

    // 폭을 넘기면 줄 수를 늘리고, 넘친 줄에 '/' 가 있으면 마지막 '/' 다음부터 새 줄로 계산
    private fun countLinesAtSlashes(text: String, tvMaxWidth: Int, tvTextSize: Float): Int {
        var currentLineWidth = 0
        var lineCount = 1
        var i = 0

        while (i < text.length) {
            // currentLineWidth holds the start index of the current line, so this measures from
            // that start through character i.
            val char = text.substringSafely(currentLineWidth, i + 1)
            val trimmedText = char.substringSafely(0, char.length - 1)
            val pixel = measureTextWidth(char, tvTextSize)

            if (pixel > tvMaxWidth) {
                lineCount++
                if (trimmedText.contains(separator)) {
                    // Example: a line starting at 0 overflows at i=5 and text[0,5) has its last
                    // '/' at 2, so the next line starts at 3; that slash lies inside the current
                    // line, so lastIndex is never before its start.
                    val lastIndex = text.substringSafely(0, i).lastIndexOf(separator)
                    currentLineWidth = lastIndex + 1
                } else {
                    currentLineWidth = i
                }
            }
            i++
        }
        return lineCount
    }

    /**
     * 개행 문자로 나눈 각 문단의 표시 줄 수를 추정해 합산
     */
    fun countDisplayLines(view: TextView, tvMaxWidth: Int): Int {
        // Each call also replaces the view's transformation method.
        view.transformationMethod = WordBreakTransformationMethod
        val strings = TextUtils.split(view.text.toString(), "\\n")
        val tvTextSize = view.textSize

        return strings.sumOf { text ->
            val string = text.replace(" ", ".")
            when {
                string.contains(separator) -> countLinesAtSlashes(string, tvMaxWidth, tvTextSize)
                else -> estimateLineCount(string, tvMaxWidth, tvTextSize)
            }
        }
    }

    /**
     * maxLineCount 번째 줄에 개행 문자가 없으면 끝부분 말줄임 처리
     */
    fun ellipsizeEndIfNeed(view: TextView, maxLineCount: Int) {
        view.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // The listener is removed first so the check runs on only one layout pass, even
                // when layout is still null.
                view.viewTreeObserver.removeOnGlobalLayoutListener(this)
                val layout = view.layout ?: return
                val maxLineIndex = maxLineCount - 1
                // A maxLineCount of zero, or one beyond the laid-out lines, leaves ellipsize
                // unchanged.
                if (maxLineIndex in 0 until layout.lineCount) {
                    val lineStart = layout.getLineStart(maxLineIndex)
                    val lineEnd = layout.getLineEnd(maxLineIndex)
                    val contents = layout.text.subSequence(lineStart, lineEnd).toString()
                    // A line that ends at a hard newline is not cut off, so ellipsizing is
                    // cleared.
                    if (contents.contains('\n').not()) {
                        view.ellipsize = TextUtils.TruncateAt.END
                    } else {
                        view.ellipsize = null
                    }
                }
            }
        })
    }
}
