/*
 * Input filter that strips emojis from typed or pasted text.
 */
package com.navercorp.android.selective.common.ui.textfilter

import android.text.InputFilter
import android.text.Spanned
import com.navercorp.android.selective.common.tools.emojis.EmojiManager

class ExcludeEmojiFitler : InputFilter {
    override fun filter(
        source: CharSequence?,
        start: Int,
        end: Int,
        dest: Spanned?,
        dstart: Int,
        dend: Int,
    ): CharSequence? {
        val sourceStr = source.toString()
        val filteredSourceStr = EmojiManager.removeAllEmojis(sourceStr)
        // Null keeps the input unchanged; otherwise the whole source, not only start to end, is
        // replaced by its emoji-free text.
        return if (filteredSourceStr == sourceStr) null else filteredSourceStr
    }
}
