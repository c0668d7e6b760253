/*
 * Delegates to EmojiParser; containsEmoji is true once a single emoji match is found.
 */
package com.navercorp.android.selective.common.tools.emojis

/**
 * Emoji handling for input filters.
 */
object EmojiManager {
    fun removeAllEmojis(str: String): String = EmojiParser.removeAllEmojis(str)

    fun containsEmoji(str: String): Boolean = EmojiParser.getAllEmojisCount(str) > 0
}
