/*
 * Estimates how many lines a TextView's text will take before layout by measuring pixel widths
 * with a Paint at the view's text size, and sets end ellipsizing once layout exists.
 * getLineCountBeforeRendering splits the text at newlines and adds up a count for each piece.
 * Pieces with a slash go through a character-by-character wrap simulation, while other pieces
 * divide their total width by the available width.
 */
package com.navercorp.android.selective.common.ui

import android.graphics.Paint
import android.graphics.Rect
import android.text.TextUtils
import android.view.ViewTreeObserver
import android.widget.TextView
import com.navercorp.android.selective.common.tools.WordBreakTransformationMethod
import com.navercorp.android.selective.common.tools.extension.safeSubstring
import kotlin.math.ceil

object TextViewUtils {

    private const val SLASH = '/'

    /**
     * Empty text still counts as one line. Otherwise, for example, a 250 px width in a 100 px view
     * gives ceil(2.5) = 3.
     */
    private fun getLineCount(text: String, tvMaxWidth: Int, tvTextSize: Float) =
        if (text.isEmpty()) 1 else ceil(getTextWidth(text, tvTextSize) / tvMaxWidth.toDouble()).toInt()

    /**
     * Grows a window from prevIndex one character at a time. Each time the window overflows, a
     * line is counted, and the next line starts just after the window's last slash, or at the
     * overflowing character if the window has no slash.
     */
    private fun getLineCountIfHasSlash(text: String, tvMaxWidth: Int, tvTextSize: Float): Int {
        var lineCount = 1
        var prevIndex = 0

        text.forEachIndexed { index, _ ->
            val line = text.safeSubstring(prevIndex, index + 1)

            if (getTextWidth(line, tvTextSize) > tvMaxWidth) {
                lineCount += 1

                // A line that overflows wraps right after its last slash, if it has one
                if (line.safeSubstring(0, line.length - 1).contains(SLASH)) {
                    prevIndex = text.safeSubstring(0, index).lastIndexOf(SLASH) + 1
                } else {
                    prevIndex = index
                }
            }
        }

        return lineCount
    }

    /**
     * Returns the width of the glyph bounds from a new default Paint that has only the text size
     * set.
     */
    private fun getTextWidth(text: String, tvTextSize: Float): Int {
        val rect = Rect()
        val paint = Paint()
        paint.textSize = tvTextSize
        paint.getTextBounds(text, 0, text.length, rect)

        return rect.width()
    }

    fun ellipsizeEndIfNeed(view: TextView, maxLineCount: Int) {
        view.viewTreeObserver.addOnGlobalLayoutListener(
            object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // The listener is removed first so the check runs on the first layout only.
                    view.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    view.layout?.let { layout ->
                        val index = maxLineCount - 1
                        // Nothing changes when maxLineCount is zero or exceeds the laid-out line
                        // count.
                        if (index in 0 until layout.lineCount) {
                            val lineStart = layout.getLineStart(index)
                            val lineEnd = layout.getLineEnd(index)
                            val line = layout.text.subSequence(lineStart, lineEnd).toString()
                            if (line.contains('\n')) {
                                view.ellipsize = null
                            } else {
                                view.ellipsize = TextUtils.TruncateAt.END
                            }
                        }
                    }
                }
            }
        )
    }

    fun getLineCountBeforeRendering(view: TextView, tvMaxWidth: Int): Int {
        var lineCount = 0
        view.transformationMethod = WordBreakTransformationMethod
        val lines = TextUtils.split(view.text.toString(), "\\n")

        for (line in lines) {
            val s = line.replace(" ", ".")
            lineCount += if (s.contains(SLASH)) {
                getLineCountIfHasSlash(s, tvMaxWidth, view.textSize)
            } else {
                getLineCount(s, tvMaxWidth, view.textSize)
            }
        }

        return lineCount
    }
}
