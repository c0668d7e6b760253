/*
 * Keeps an EditText's text within a byte budget in which each emoji counts 8 and every other char
 * counts 4. checkMaxLength runs with the new text: typed input over budget is reverted to
 * lastString, while a paste (before == 0) is trimmed to the longest fitting prefix.
 */
package com.navercorp.android.selective.common.tools

import android.widget.EditText
import com.navercorp.android.selective.common.tools.emojis.EmojiParser

/**
 * The type String length checker.
 */
object StringLengthChecker {
    private const val TAG = "StringLengthChecker"
    private const val EMOJI_CHAR_BYTE = 8

    /**
     * Example: "ab" plus one emoji weighs 2*4 + 8 = 16.
     */
    private fun calculateByteWithEmojis(str: String, defaultCharByte: Int = 4) : Int {
        val emojisBytes = EmojiParser.getAllEmojisCount(str) * EMOJI_CHAR_BYTE
        val strBytes = EmojiParser.removeAllEmojis(str).length * defaultCharByte

        Logger.d(TAG, "emojiBytes=$emojisBytes, strBytes=$strBytes, (emojisBytes + strBytes)=${emojisBytes + strBytes}")
        return emojisBytes + strBytes
    }

    private fun isOverMaxByteWithEmojis(str: String, maxLengthByte: Int) : Boolean {
        return calculateByteWithEmojis(str) > maxLengthByte
    }

    private fun isMaxByteWithEmojis(str: String, maxLengthByte: Int) : Boolean {
        return calculateByteWithEmojis(str) == maxLengthByte
    }

    private fun isCopyAndPast(before: Int) : Boolean {
        return before == 0
    }

    private fun setLastString(editText: EditText, lastString: String) {
        // With the cursor not at the end, it goes back one step. At index 0 or 1, or at the end,
        // the value is not above 0, so the cursor goes to the end of the new text.
        val selectionPos = if (editText.selectionStart != editText.text.length) editText.selectionStart -1 else 0

        Logger.d(TAG, "editText.selectionStart=${editText.selectionStart}, " +
                "text.length=${editText.text.length}, " +
                "selectionStart=$selectionPos")
        editText.setText(lastString)
        if (selectionPos > 0) editText.setSelection(selectionPos)
        else editText.setSelection(editText.text.length)
    }
    /**
     * Check max length.
     *
     * @param editText the editText
     * @param str the str
     * @param maxLengthByte the max length bytes
     * @param lastString the editText's last string
     * @param before the editText's before position
     */
    fun checkMaxLength(editText: EditText, str: String?, maxLengthByte: Int, lastString: String, before: Int) {
        if (str == null) return

        // Any exception inside, such as a bad selection index, is swallowed by runCatching.
        runCatching {
            if (isCopyAndPast(before)) {
                // If the previous text already fills the budget exactly, the paste is undone by
                // restoring it.
                if (isMaxByteWithEmojis(lastString, maxLengthByte)) {
                    setLastString(editText, lastString)
                } else {
                    var strBuilder = java.lang.StringBuilder()
                    val emojiList = EmojiParser.parseStringToListContainEmoji(str)

                    // Units are appended until one would exceed the budget. With budget 16 and a
                    // 12-byte prefix, an emoji would make 20, so only the prefix is kept.
                    for (emoji in emojiList) {
                        if (isOverMaxByteWithEmojis("$strBuilder$emoji", maxLengthByte)) {
                            setLastString(editText, strBuilder.toString())
                            return
                        }
                        strBuilder.append(emoji)
                    }
                }
            } else {
                if (isOverMaxByteWithEmojis(str, maxLengthByte)) {
                    setLastString(editText, lastString)
                }
            }
        }
    }
}
