/*
 * Finds hashtags in plain text with regular expressions and returns them as counts, positions or
 * clickable spans. Each scan compiles its pattern again and keeps no state between calls. When
 * nothing fits, positions come back as HashTagPositions with NO_POSITION in both fields.
 * applyHashTagSpans writes HashTagSpan objects directly into the caller's builder.
 */
package com.navercorp.android.selective.tools

import android.content.Context
import android.text.SpannableStringBuilder
import java.util.regex.Pattern

/**
 * Finds hashtags in text and applies [HashTagSpan]s to them.
 */
object HashTagParser {
    const val NO_POSITION = -1

    /**
     * Upper bound on the tag count. isMaxTagCount compares against it for equality and
     * exceedsMaxTagCount for strictly greater.
     */
    @Suppress("MemberVisibilityCanBePrivate")
    private const val MAX_TAG_COUNT = 10

    // # 을 갖지 않으면 미매칭
    private const val HASHTAG_PATTERN = "#[^<>.!@#$%^&*\\s]+"
    /**
     * HASHTAG_PATTERN needs '#' plus at least one character that is not whitespace, '#' or a
     * listed symbol, so a bare '#' never matches and "#a#b" yields "#a" and "#b". This limited
     * form stops after 21 such characters, and its possessive quantifier never backs off.
     */
    private const val HASHTAG_LIMITED_PATTERN = "#[^<>.!@#$%^&*\\s]{1,21}+"

    /**
     * # 만 있는 경우 제외하고 개수 체크
     */
    fun isMaxTagCount(contents: String) = countHashTags(contents) == MAX_TAG_COUNT
    /**
     * With exactly ten tags isMaxTagCount is true and this is false.
     */
    fun exceedsMaxTagCount(contents: String) = countHashTags(contents) > MAX_TAG_COUNT

    /**
     * @return end position of the first hashTag containing [index], or null
     */
    fun findHashTagEndAt(contents: String, index: Int): Int? {
        // Both bounds are inclusive, so a caret just after a tag counts: in "#ab cd" the tag spans
        // 0..3, and index 3 returns 3.
        findHashTags(contents).forEach {
            val startIndex = it.start
            val endIndex = it.end
            if (index in startIndex..endIndex) return endIndex
        }

        return null
    }

    /**
     * The index counts from the end: 0 picks the last tag and 1 the one before it. Blank text or
     * an index past the tag count gives unset positions.
     */
    fun findHashTagByReverseIndex(contents: String, index: Int): HashTagPositions {
        if (contents.isBlank()) return HashTagPositions()
        return findHashTags(contents).run {
            reverse()
            return if (isNotEmpty() && size > index) {
                this[index]
            } else HashTagPositions()
        }
    }

    @Suppress("SameReturnValue")
    fun findLastHashTagPosition(contents: String): HashTagPositions {
        if (contents.isBlank()) return HashTagPositions()
        // 텍스트 마지막 위치에 hashtag 가 가능한지
        if (contents.last() == '#') {
            // A trailing lone '#' matches no pattern, so it is reported here as a one-character
            // tag, e.g. "hi #" gives 3..4.
            return HashTagPositions(contents.length - 1, contents.length)
        }

        val pattern = Pattern.compile(HASHTAG_LIMITED_PATTERN)
        val matcher = pattern.matcher(contents)

        var start = NO_POSITION
        var end = NO_POSITION

        while (matcher.find()) {
            start = matcher.start()
            end = matcher.end()
        }

        // The last tag is kept only if it reaches the end of the text. "hi #tag" gives 3..7, while
        // "#tag x" ends at 4 of 6 and gives unset positions. A run of 25 letters after '#' also
        // fails, because its match stops at 22.
        return if (isInvalidRange(start, end, contents)) HashTagPositions()
        else HashTagPositions(start, end)
    }

    fun applyHashTagSpans(
        context: Context,
        builder: SpannableStringBuilder,
        action: (String) -> Unit,
    ) {
        val contents = builder.toString()

        //positions
        val spanPositions = findHashTagRanges(contents)

        //applySpans
        applySpans(context, builder, spanPositions, action)
    }

    private fun countHashTags(contents: String): Int {
        if (contents.isBlank()) return 0

        val pattern = Pattern.compile(HASHTAG_PATTERN)
        val matcher = pattern.matcher(contents)

        var count = 0
        while (matcher.find()) {
            ++count
        }

        return count
    }

    @Suppress("SameParameterValue")
    private fun findHashTags(contents: String): ArrayList<HashTagPositions> {
        val pattern = Pattern.compile(HASHTAG_PATTERN)
        val matcher = pattern.matcher(contents)

        val positionsList = ArrayList<HashTagPositions>()

        while (matcher.find()) {
            val positions = HashTagPositions(
                start = matcher.start(),
                end = matcher.end(),
            )

            positionsList.add(positions)
        }

        return positionsList
    }

    // easier api than findHashTags(). can avoid making HashTagPositions().
    private fun findHashTagRanges(contents: String): ArrayList<IntArray> {
        val pattern = Pattern.compile(HASHTAG_PATTERN)
        val matcher = pattern.matcher(contents)
        val rangeList = ArrayList<IntArray>()

        while (matcher.find()) {
            val range = intArrayOf(
                matcher.start(),
                matcher.end()
            )

            rangeList.add(range)
        }

        return rangeList
    }

    private fun isInvalidRange(start: Int, end: Int, contents: String): Boolean {
        return start == NO_POSITION || end == NO_POSITION || end != contents.length
    }

    private fun applySpans(
        context: Context,
        builder: SpannableStringBuilder,
        ranges: ArrayList<IntArray>,
        action: (String) -> Unit,
    ) {
        val len = ranges.size
        for (i in 0 until len) {
            val arr = ranges[i]
            val start = arr[0]
            val end = arr[1]

            // The span covers the whole match including '#', but the text passed to HashTagSpan
            // starts at start + 1. For "#tag" at 0..4, the span is 0..4 and the text is "tag".
            builder.setSpan(
                HashTagSpan(
                    context,
                    builder.subSequence(start + 1, end).toString(),
                    action,
                ),
                start,
                end,
                0
            )
        }
    }
}
