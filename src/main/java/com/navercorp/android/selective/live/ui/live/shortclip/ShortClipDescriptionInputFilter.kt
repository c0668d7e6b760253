package com.navercorp.android.selective.live.ui.live.shortclip

import android.text.InputFilter
import android.text.Spanned

import com.navercorp.android.selective.common.tools.extension.joinToString

class ShortClipDescriptionInputFilter : InputFilter {

    override fun filter(
            source: CharSequence,
            start: Int,
            end: Int,
            dest: Spanned?,
            dstart: Int,
            dend: Int,
    ): CharSequence {
        // '\n' 만 입력된 경우
        if (source.toString() == NEW_LINE) {
            // 맨 앞이거나 삽입할 위치(dest) 앞뒤로 '\n' 이 있는 경우에는 '\n'을 입력할 수 없게 한다.
            if (dest != null && dstart != 0) {
                // 삽입될 위치 이전의 글자
                val before = dest.subSequence(0, dstart)
                        .lastOrNull()
                        ?.toString()
                // 삽입될 위치 이후의 글자
                val after = dest.subSequence(dstart, dest.length)
                        .firstOrNull()
                        ?.toString()
                // A lone newline is kept only when it is not at the start and neither neighbour is
                // a newline, so "a" then Enter works but a second Enter does nothing.
                if (before != NEW_LINE && after != NEW_LINE) {
                    return source
                }
            }
            return ""
        }

        // 입력한 텍스트가 "\n\n"을 포함한 경우 빈 줄(whitespace, "\t" 등)을 제거하면서 합친다.
        return if (source.contains("$NEW_LINE$NEW_LINE")) {
            // Blank or whitespace-only lines are dropped, e.g. "a\n\n \nb" becomes "a\nb"; text
            // without "\n\n" passes unchanged.
            removeEmptyLinesAndToLineList(source)
                    .joinToString(NEW_LINE)
        } else {
            // 일반적인 경우 (변경 없음)
            source
        }
    }

    private fun removeEmptyLinesAndToLineList(text: CharSequence) = text.lines()
            .filterNot(String::isBlank)
            .toList()

    companion object {
        private const val NEW_LINE = "\n"
    }
}
