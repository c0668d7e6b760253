package com.navercorp.android.selective.common.tools.emojis

/**
 * Finds emoji in text: one emoji is a pictographic code point (or a keycap or flag pair) with its variation
 * selectors, skin tone modifiers and zero-width-joined parts.
 */
object EmojiParser {
    private val EMOJI_REGEX = Regex(
        "(?:[#*0-9]\\uFE0F?\\u20E3)|(?:[\\x{1F1E6}-\\x{1F1FF}]{2})|" +
            "(?:[\\x{1F000}-\\x{1FAFF}\\x{2600}-\\x{27BF}\\x{2300}-\\x{23FF}\\x{2B00}-\\x{2BFF}\\x{3030}\\x{303D}\\x{3297}\\x{3299}\\x{00A9}\\x{00AE}\\x{203C}\\x{2049}\\x{2122}\\x{2139}\\x{2194}-\\x{21AA}\\x{24C2}\\x{25AA}-\\x{25FE}\\x{2934}\\x{2935}]" +
            "[\\uFE0E\\uFE0F]?[\\x{1F3FB}-\\x{1F3FF}]?" +
            "(?:\\u200D[\\x{1F000}-\\x{1FAFF}\\x{2600}-\\x{27BF}\\x{2B00}-\\x{2BFF}][\\uFE0E\\uFE0F]?[\\x{1F3FB}-\\x{1F3FF}]?)*)"
    )

    fun getAllEmojis(str: String): List<String> = EMOJI_REGEX.findAll(str).map { it.value }.toList()

    fun getAllEmojisCount(str: String): Int = EMOJI_REGEX.findAll(str).count()

    fun removeAllEmojis(str: String): String = EMOJI_REGEX.replace(str, "")

    /**
     * Splits the text into units: each emoji is one unit, every other character is one unit.
     */
    fun parseStringToListContainEmoji(str: String): List<String> {
        val result = mutableListOf<String>()
        var index = 0
        EMOJI_REGEX.findAll(str).forEach { match ->
            while (index < match.range.first) {
                result.add(str[index].toString())
                index++
            }
            result.add(match.value)
            index = match.range.last + 1
        }
        while (index < str.length) {
            result.add(str[index].toString())
            index++
        }
        return result
    }
}
