/*
 * Keeps an EditText's content within a byte budget, counting each emoji as 8 units and every other
 * character as 4. enforceMaxLength receives the new text, the text before the edit, the earlier
 * cursor position and the before count, then decides whether to trim, restore or keep the text.
 * measureByteLength does the counting and restoreText writes the chosen text back into the field.
 * Any throwable from this path is caught and reported instead of being raised.
 */
package com.navercorp.android.selective.livecommerceviewer.tools

import android.widget.EditText
import com.navercorp.android.selective.livecommerceviewer.tools.emojis.EmojiParser
import com.navercorp.android.selective.livecommerceviewer.tools.logger.Logger
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger

object StringLengthChecker {
    private const val EMOJI_BYTE_SIZE = 8
    private val TAG = StringLengthChecker::class.java.simpleName

    private fun measureByteLength(str: String, defaultCharByte: Int): Int {
        val emojisBytes = EmojiParser.countEmojis(str) * EMOJI_BYTE_SIZE
        // Example: two emojis plus three other characters with defaultCharByte 4 give 2*8 + 3*4 =
        // 28.
        val strBytes = EmojiParser.removeEmojis(str).length * defaultCharByte
        Logger.debugLog(
            TAG,
            "emojiBytes=$emojisBytes, strBytes=$strBytes, (emojisBytes + strBytes)=${emojisBytes + strBytes}"
        )
        return emojisBytes + strBytes
    }

    private fun restoreText(editText: EditText, lastString: String, lastSelectionStart: Int) {
        Logger.debugLog(
            TAG,
            "$TAG > setLastString > lastSelectionStart:$lastSelectionStart \nlastString:$lastString"
        )
        editText.setText(lastString)
        // The saved cursor may lie past the end of the restored text, so it is set only when it
        // fits.
        if (lastSelectionStart in 0..editText.text.length) {
            editText.setSelection(lastSelectionStart)
        }
    }

    private fun isDeletion(before: Int): Boolean = before == 0

    private fun isMaxLengthReached(str: String, maxLengthByte: Int): Boolean =
        measureByteLength(str, 4) == maxLengthByte

    private fun exceedsMaxLength(str: String, maxLengthByte: Int): Boolean =
        measureByteLength(str, 4) > maxLengthByte

    fun enforceMaxLength(
        editText: EditText,
        str: String?,
        maxLengthByte: Int,
        lastString: String,
        lastSelectionStart: Int,
        before: Int
    ) {
        if (str == null) return

        try {
            // When before is 0 and the earlier text had not exactly hit the budget, the new text
            // is rebuilt one character at a time and cut at the first character that would push it
            // over; if it had hit the budget exactly, the earlier text is restored unchanged.
            if (isDeletion(before)) {
                if (!isMaxLengthReached(lastString, maxLengthByte)) {
                    val text = StringBuilder()
                    EmojiParser.splitByCharacter(str).forEach {
                        if (exceedsMaxLength(text.toString() + it, maxLengthByte)) {
                            restoreText(editText, text.toString(), lastSelectionStart)
                            return
                        }
                        text.append(it)
                    }
                } else {
                    restoreText(editText, lastString, lastSelectionStart)
                }
            } else if (exceedsMaxLength(str, maxLengthByte)) {
                restoreText(editText, lastString, lastSelectionStart)
            }
        } catch (e: Throwable) {
            ShoppingLiveViewerLogger.reportError(
                TAG,
                "$TAG > checkMaxLength() > maxLengthByte:$maxLengthByte > before:$before > lastSelectionStart:$lastSelectionStart " +
                        "\neditText.text:${editText.text}\nstr:$str\nlastString:$lastString",
                e
            )
        }
    }
}
