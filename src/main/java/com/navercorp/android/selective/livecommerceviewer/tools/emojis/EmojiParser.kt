package com.navercorp.android.selective.livecommerceviewer.tools.emojis

import java.text.BreakIterator

/**
 * Splits text into user-perceived characters (grapheme clusters) and tells emoji apart: a
 * character is an emoji when one of its code points lies in the emoji and pictograph blocks, or
 * carries the emoji variation selector. A joined emoji sequence counts as one character.
 */
object EmojiParser {
    private const val VARIATION_SELECTOR_EMOJI = 0xFE0F

    fun splitByCharacter(text: String): List<String> {
        val iterator = BreakIterator.getCharacterInstance()
        iterator.setText(text)
        val characters = ArrayList<String>()
        var start = iterator.first()
        var end = iterator.next()
        while (end != BreakIterator.DONE) {
            characters.add(text.substring(start, end))
            start = end
            end = iterator.next()
        }
        return characters
    }

    fun countEmojis(text: String): Int = splitByCharacter(text).count { isEmoji(it) }

    fun removeEmojis(text: String): String = splitByCharacter(text).filterNot { isEmoji(it) }.joinToString("")

    private fun isEmoji(character: String): Boolean =
        character.codePoints().anyMatch { isEmojiCodePoint(it) }

    private fun isEmojiCodePoint(codePoint: Int): Boolean =
        codePoint == VARIATION_SELECTOR_EMOJI ||
            codePoint in 0x1F000..0x1FAFF ||
            codePoint in 0x2600..0x27BF ||
            codePoint in 0x2B00..0x2BFF
}
