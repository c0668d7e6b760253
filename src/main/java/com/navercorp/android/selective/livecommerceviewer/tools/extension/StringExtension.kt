/*
 * Top-level extension helpers for the live-commerce viewer that turn raw strings into numbers,
 * cleaned text, styled spannable text and adjusted URLs. The number parsers return 0 instead of
 * throwing, and the text helpers fall back to empty text or the input itself for null, blank or
 * malformed input; several failures are logged under LOG_TAG. Span helpers either copy the
 * receiver into a new SpannableStringBuilder or add to the receiver and return it, and most of
 * them check or catch bad ranges before setSpan. A bad range therefore leaves the text unstyled
 * instead of crashing. URL helpers rebuild query strings through android.net.Uri or plain
 * concatenation, and read the server phase from ShoppingLiveViewerUrl.instance and the session id
 * from ShoppingLiveViewerPreferenceManager.
 */
package com.navercorp.android.selective.livecommerceviewer.tools.extension

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.net.Uri
import android.text.Editable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.ImageSpan
import android.text.style.LeadingMarginSpan
import android.text.style.StyleSpan
import android.text.style.SuperscriptSpan
import android.text.style.TextAppearanceSpan

import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import androidx.annotation.StyleRes
import androidx.core.content.ContextCompat

import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerRequestInfo
import com.navercorp.android.selective.livecommerceviewer.tools.BaseLineChangeSpan
import com.navercorp.android.selective.livecommerceviewer.tools.CenteredImageSpan
import com.navercorp.android.selective.livecommerceviewer.tools.ServerPhase
import com.navercorp.android.selective.livecommerceviewer.tools.ShoppingLiveViewerShadowSpan
import com.navercorp.android.selective.livecommerceviewer.tools.ShoppingLiveViewerType
import com.navercorp.android.selective.livecommerceviewer.tools.ThumbnailResizer
import com.navercorp.android.selective.livecommerceviewer.tools.UnderLineClickableSpan
import com.navercorp.android.selective.livecommerceviewer.tools.glide.ThumbnailType
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger
import com.navercorp.android.selective.livecommerceviewer.tools.preference.ShoppingLiveViewerPreferenceManager
import com.navercorp.android.selective.livecommerceviewer.tools.url.ShoppingLiveViewerUrl
import com.navercorp.android.selective.livecommerceviewer.tools.url.UrlEncoder
import com.navercorp.android.selective.livecommerceviewer.tools.utils.ResourceUtils
import com.navercorp.android.selective.livecommerceviewer.tools.utils.ShoppingLiveViewerDateUtil

import java.text.NumberFormat
import java.util.Date
import java.util.Locale

/**
 * Public tag passed to ShoppingLiveViewerLogger.e by several helpers below; others log under their
 * own function name instead.
 */
const val LOG_TAG = "StringExtension"

/**
 * Keeps only ASCII letters and digits, so "a-b 1" becomes "ab1"; null gives empty text.
 */
internal fun String?.filterAlphanumeric(): String {
    if (this == null) return ""
    return this.replace("[^A-Za-z0-9]".toRegex(), "").filterNot { it.isWhitespace() }
}

/**
 * Parses the text as a Long and passes it, or null for a null receiver, to hoursToMillis. Any
 * exception, such as NumberFormatException for "1.5" or "abc", yields 0.
 */
internal fun String?.parseLongValue(): Long = runCatching {
    this?.toLong().hoursToMillis()
}.getOrDefault(0L)

/**
 * Null gives 0 through the elvis, and non-numeric or overflowing text gives 0 through runCatching,
 * so "12" gives 12 and "x" gives 0.
 */
internal fun String?.parseLongOrZero(): Long = runCatching {
    this?.toLong() ?: 0L
}.getOrDefault(0L)

/**
 * Same result rules as parseLongOrZero, but a null parse result is mapped by orZero instead of the
 * elvis.
 */
internal fun String?.parseLongOrDefault(): Long = runCatching {
    this?.toLong().orZero()
}.getOrDefault(0L)

/**
 * Like parseLongValue, but the parsed value goes through minutesToMillis; every failure gives 0.
 */
internal fun String?.parseLongOrZeroSafe(): Long = runCatching {
    this?.toLong().minutesToMillis()
}.getOrDefault(0L)

/**
 * Like parseLongValue, but the parsed value goes through secondsToMillis; every failure gives 0.
 */
internal fun String?.toLongSafe(): Long = runCatching {
    this?.toLong().secondsToMillis()
}.getOrDefault(0L)

/**
 * Null or blank text gives 0 without a log entry. Only text that fails toInt is logged;
 * "2147483648" overflows Int, throws NumberFormatException and yields 0.
 */
internal fun String?.safeToInt(): Int {
    if (this.isNullOrBlank()) return 0
    return try {
        this.toInt()
    } catch (e: Throwable) {
        ShoppingLiveViewerLogger.e(LOG_TAG, "StringExtension > safeToInt > this:$this", e)
        0
    }
}

/**
 * Long twin of safeToInt: blank gives 0 silently, and unparsable or overflowing text is logged and
 * gives 0.
 */
internal fun String?.safeToLong(): Long {
    if (this.isNullOrBlank()) return 0L
    return try {
        this.toLong()
    } catch (e: Throwable) {
        ShoppingLiveViewerLogger.e(LOG_TAG, "StringExtension > safeToLong > this:$this", e)
        0L
    }
}

/**
 * Blank counts as missing here, so "  " is replaced by s; s itself may be null.
 */
internal fun String?.orDefault(s: String?): String? {
    return if (this.isNullOrBlank()) s else this
}

/**
 * Inline, so the block may return from the caller. Thanks to the smart cast, the block receives a
 * non-null, non-blank String.
 */
internal inline fun String?.ifNotBlank(block: (String) -> Unit) {
    if (!this.isNullOrBlank()) block(this)
}

/**
 * A null receiver is passed on to the date parser as empty text.
 */
fun String?.parseDate(): Date = ShoppingLiveViewerDateUtil.parseToDate(this.orEmpty())

/**
 * Null gives empty text; any index outside 0..length, or start after end, returns the text
 * unchanged. "abcdef" with 1, 3 and "X" gives "aXdef".
 */
internal fun String?.replaceRangeSafely(
    startIndex: Int,
    endIndex: Int,
    replacement: String
): String {
    if (this == null) return ""
    if (startIndex < 0 || startIndex > this.length || endIndex < 0 || endIndex > this.length || startIndex > endIndex) return this
    return this.replaceRange(startIndex, endIndex, replacement).toString()
}

/**
 * Blank text is returned as is, and null becomes empty. A start equal to the length, or an end
 * before the start, returns the whole text, so "abcdef" with 2, 4 gives "cd" while 4, 2 gives
 * "abcdef".
 */
internal fun String?.substringSafely(startIndex: Int, endIndex: Int): String {
    if (this.isNullOrBlank()) return this ?: ""
    if (startIndex < 0 || startIndex >= this.length || endIndex < 0 || endIndex > this.length || endIndex - startIndex < 0) return this
    return this.substring(startIndex, endIndex)
}

/**
 * Blank input is returned untouched, not trimmed. Otherwise each newline becomes a space, runs of
 * spaces shrink to one and the ends are trimmed, so "a\n\n b " becomes "a b".
 */
internal fun String?.normalizeText(): String? {
    if (this.isNullOrBlank()) return this
    return this.replaceLineBreaksWithSpace().collapseSpaces()?.trim()
}

/**
 * Same steps as normalizeText but with no blank shortcut, so "  " becomes empty text; only null
 * stays null.
 */
internal fun String?.flattenText(): String? =
    this?.replaceLineBreaksWithSpace()?.trimCollapsedSpaces()

/**
 * Also treats the four-letter text "null" as empty, a form that can come from string-converted
 * null values.
 */
internal fun String?.isEmptyOrNullLiteral(): Boolean =
    this.isNullOrEmpty() || this == "null"

/**
 * Blank variant of isEmptyOrNullLiteral: whitespace-only text and the text "null" both count.
 */
internal fun String?.isBlankOrNullLiteral(): Boolean =
    this.isNullOrBlank() || this == "null"

/**
 * Runs the block with the editable's current text; a null Editable skips the block.
 */
internal fun Editable?.withEditableText(block: (text: String) -> Unit) {
    this?.let { block(it.toString()) }
}

/**
 * Blank gives empty text. When the length reaches count, the first count characters are kept and
 * "..." is added, so "abcdefg" with 3 gives "abc...".
 */
internal fun String?.truncateWithEllipsis(count: Int): String {
    if (this.isNullOrBlank()) return ""
    var result = this
    if (this.length >= count) {
        result = "${this.substring(0, count)}..."
    }
    return result
}

/**
 * Removes only "\n"; a "\r" from CRLF text stays in place.
 */
internal fun String?.removeLineBreaks(): String? {
    return this?.replace("\n", "")
}

/**
 * Non-null twin of removeLineBreaks with the same "\n"-only rule.
 */
internal fun String.removeLineBreaksFromText(): String {
    return this.replace("\n", "")
}

/**
 * One space per "\n", so two newlines in a row give two spaces until collapseSpaces is applied.
 */
internal fun String?.replaceLineBreaksWithSpace(): String? {
    return this?.replace("\n", " ")
}

/**
 * Collapses only runs of the space character; tabs and newlines stay.
 */
internal fun String?.collapseSpaces(): String? =
    this?.replace(Regex(" +"), " ")

/**
 * Unlike collapseSpaces, every whitespace run, including tabs and newlines, becomes one space.
 */
internal fun String?.collapseWhitespace(): String? =
    this?.replace(Regex("\\s+"), " ")

internal fun String?.trimCollapsedSpaces(): String? =
    collapseSpaces()?.trim()

internal fun String?.isHttpUrl(): Boolean = this?.lowercase(Locale.getDefault())?.startsWith("http://") == true

internal fun String?.isHttpsUrl(): Boolean = this?.isHttpUrl() == true || this?.lowercase(Locale.getDefault())?.startsWith("https://") == true

/**
 * Makes null count as empty on a nullable receiver, where the standard isNotEmpty does not apply.
 */
internal fun String?.isNotEmpty(): Boolean = !this.isNullOrEmpty()

internal fun String?.isNotNullOrBlank(): Boolean {
    return !this.isNullOrBlank()
}

/**
 * Only null or "" fall back to value; whitespace-only text is kept.
 */
internal fun String?.orIfEmpty(value: String): String {
    return if (this.isNullOrEmpty()) value else this
}

internal fun String?.nullToEmpty(): String {
    return this ?: ""
}

/**
 * Whitespace-only text becomes "", unlike nullToEmpty.
 */
internal fun String?.blankToEmpty(): String {
    return if (this.isNullOrBlank()) "" else this
}

internal fun String.ensureBaseUrl(): String {
    return if (this.startsWith("http")) {
        if (this.endsWith("/")) this else "$this/"
    } else {
        if (this.endsWith("/")) "https://$this" else "https://$this/"
    }
}

/**
 * Locale.US keeps commas as group separators whatever the device locale, so 1234567 gives
 * "1,234,567".
 */
internal fun Int.toCommaString(): String = NumberFormat.getInstance(Locale.US).format(this)

/**
 * 10000 이상은 "만" 단위로 줄여서 표시한다.
 */
internal fun Int.toShortCountText(): String = when {
    // Negative counts skip all grouping and shortening.
    this < 0 -> this.toString()
    // Below 10000, the full number with commas, such as "9,999".
    this < 10000 -> this.toCommaString()
    // From 10000 to 99999 one decimal digit is kept. 12345 gives thousands 12, decimal 2 and "1.2"
    // before the suffix; 20000 gives decimal 0, so the ".0" is dropped.
    this < 100000 -> {
        val thousands = this / 1000
        val decimal = thousands % 10
        // The decimal is truncated, not rounded, so 19999 shows as "1.9".
        if (decimal == 0) "${thousands / 10}\ub9cc" else "${thousands / 10}.$decimal\ub9cc"
    }
    else -> "${this / 10000}\ub9cc"
}

//region Spannable strings
/**
 * StyleSpan(NORMAL) 적용
 * @param target Span 적용할 문자열
 */
internal fun String.setSpanTargetStringNormal(
    target: String
): SpannableStringBuilder {
    // A target missing from the text, or blank text on either side, returns an unstyled copy.
    if (this.isBlank() || target.isBlank() || !this.contains(target)) {
        return SpannableStringBuilder(this)
    }

    val spannableString = SpannableStringBuilder(this)
    // Only the first occurrence of target is styled.
    val startIndex = spannableString.indexOf(target)
    spannableString.setSpan(
        StyleSpan(Typeface.NORMAL),
        startIndex,
        startIndex + target.length,
        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
    )

    return spannableString
}

/**
 * StyleSpan("굵게") 적용
 * @param target 굵게 적용할 문자열
 */
internal fun String.setSpanTargetStringBold(
    target: String
): SpannableStringBuilder {
    // Same guards as the normal-style helper: blank or absent target gives an unstyled copy.
    if (this.isBlank() || target.isBlank() || !this.contains(target)) {
        return SpannableStringBuilder(this)
    }

    val spannableString = SpannableStringBuilder(this)
    // Bold covers only the first match of target.
    val startIndex = spannableString.indexOf(target)
    spannableString.setSpan(
        StyleSpan(Typeface.BOLD),
        startIndex,
        startIndex + target.length,
        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
    )

    return spannableString
}

/**
 * ForegroundColorSpan 및 StyleSpan(Bold) 적용
 * @param context context
 * @param target 색상과 스타일을 적용할 문자열
 * @param targetColor 색상 리소스
 */
internal fun String.makeBoldColoredText(
    context: Context,
    target: String,
    @ColorRes targetColor: Int
): SpannableString {
    // Blank text or target returns a plain SpannableString; a target that is not found is handled
    // just below.
    if (this.isBlank() || target.isBlank()) {
        return SpannableString(this)
    }

    val startIndex = this.indexOf(target)
    if (startIndex < 0) return SpannableString(this)
    val spannableString = SpannableString(this)
    // Both spans cover the first occurrence of target; a target not in the text leaves it plain.
    spannableString.setSpan(
        StyleSpan(Typeface.BOLD),
        startIndex,
        startIndex + target.length,
        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
    )

    spannableString.setSpan(
        ForegroundColorSpan(ContextCompat.getColor(context, targetColor)),
        startIndex,
        startIndex + target.length,
        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
    )

    return spannableString
}

/**
 * [TextAppearanceSpan] span 적용
 */
internal fun CharSequence.makeTextAppearanceSpan(
    context: Context,
    @StyleRes styleRes: Int,
    start: Int,
    end: Int
): SpannableStringBuilder {
    // A range that is empty, reversed or past the end returns an unstyled copy before any span is
    // built.
    if (start >= end || start < 0 || end > this.length) return SpannableStringBuilder(this)
    return SpannableStringBuilder(this)
        .apply {
            // Runs setSpan inside runCatching, so a failure is only logged and the copy comes back
            // without the span.
            runCatching {
                // INCLUSIVE_INCLUSIVE lets text later inserted at either edge take on the same
                // appearance.
                setSpan(
                    TextAppearanceSpan(context, styleRes),
                    start,
                    end,
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE
                )
            }.onFailure {
                ShoppingLiveViewerLogger.e(
                    "makeTextAppearanceSpan",
                    "makeTextAppearanceSpan error > ${this@makeTextAppearanceSpan} > start:$start end:$end",
                    it
                )
            }
        }
}

/**
 * [BaseLineChangeSpan] span 적용
 */
internal fun CharSequence?.makeBaseLineChangeSpan(
    dp: Float,
    start: Int,
    end: Int,
    flag: Int = Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
): SpannableStringBuilder {
    // Null becomes empty text. No range check happens here: bad indices make setSpan throw, and
    // the error is logged below.
    return SpannableStringBuilder(this ?: "")
        .apply {
            runCatching {
                // The dp amount is converted to pixels before BaseLineChangeSpan receives it.
                setSpan(
                    BaseLineChangeSpan(dp.dpFloatToPx()),
                    start,
                    end,
                    flag
                )
            }.onFailure {
                ShoppingLiveViewerLogger.e(
                    "makeBaseLineChangeSpan",
                    "makeBaseLineChangeSpan error > ${this@makeBaseLineChangeSpan} > start:$start end:$end > flag:$flag",
                    it
                )
            }
        }
}

/**
 * [ShoppingLiveViewerShadowSpan] span 적용
 */
internal fun CharSequence?.makeShadowSpan(
    radius: Float,
    dx: Float,
    dy: Float,
    @ColorInt shadowColor: Int,
    flag: Int = Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
): SpannableStringBuilder {
    // Null returns a new empty builder, so callers always get a non-null result.
    if (this == null) return SpannableStringBuilder("")

    return SpannableStringBuilder(this).apply {
        runCatching {
        // The shadow always spans the whole text, from 0 to its length.
        setSpan(
            ShoppingLiveViewerShadowSpan(
                radius,
                dx,
                dy,
                shadowColor
            ),
            0,
            this@makeShadowSpan.length,
            flag
        )
        }.onFailure {
            ShoppingLiveViewerLogger.e(LOG_TAG, "StringExtension > makeShadowSpan message:${it.message} > radius:${radius} > dx:${dx} > dy:${dy} > color:${shadowColor} > flag:${flag}", it )
        }
    }
}

/**
 * [AbsoluteSizeSpan] span 적용
 */
internal fun CharSequence?.makeTextSizeSpan(
    dp: Int,
    start: Int = 0,
    end: Int = this?.length ?: 0,
    flag: Int = Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
): SpannableStringBuilder {
    // The defaults cover the whole text; out-of-range indices are caught and logged, and the copy
    // is returned unstyled.
    return SpannableStringBuilder(this ?: "")
        .apply {
            runCatching {
                setSpan(
                    AbsoluteSizeSpan(dp.dpIntToPx()),
                    start,
                    end,
                    flag
                )
            }.onFailure {
                ShoppingLiveViewerLogger.e(
                    "makeTextSizeSpan",
                    "makeTextSizeSpan error > ${this@makeTextSizeSpan} > start:$start end:$end > flag:$flag",
                    it
                )
            }
        }
}

/**
 * [ForegroundColorSpan] span 적용
 */
internal fun CharSequence?.makeColoredSpan(@ColorRes colorRes: Int, start: Int, end: Int): SpannableStringBuilder? {
    // Null gives null, but a bad range gives an unstyled copy, so callers must handle both
    // outcomes.
    if (this == null) return null
    if (start >= end || start < 0 || end > this.length) return SpannableStringBuilder(this)
    return SpannableStringBuilder(this).apply {
        setSpan(
            ForegroundColorSpan(ResourceUtils.getColor(colorRes)),
            start,
            end,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
    }
}

internal fun String?.createLeadingMarginText(marginFirstLine: Int, marginNextLines: Int): SpannableString {
    // Null becomes empty text; the leading margin covers the whole text with flag 0.
    val spannableString = SpannableString(this ?: "")
    spannableString.setSpan(
        LeadingMarginSpan.Standard(marginFirstLine.dpIntToPx(), marginNextLines.dpIntToPx()),
        0,
        spannableString.length,
        0
    )
    return spannableString
}

internal fun SpannableStringBuilder?.applyAbsoluteSizeDimen(@DimenRes dimenRes: Int, start: Int, end: Int): SpannableStringBuilder? {
    // Changes the receiver in place. Null or a bad range gives null, not the unchanged builder.
    if (this == null || start >= end || start < 0 || end > this.length) return null
    setSpan(
        AbsoluteSizeSpan(ResourceUtils.getDimensionPixelSize(dimenRes)),
        start,
        end,
        Spanned.SPAN_INCLUSIVE_INCLUSIVE
    )
    return this
}

internal fun SpannableStringBuilder.appendImageSpan(
    context: Context,
    @DrawableRes resId: Int,
    start: Int,
    end: Int,
    flag: Int = Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
): SpannableStringBuilder {
    // Changes the receiver. A setSpan failure, such as a bad range, is logged, and the builder is
    // returned without the image.
    runCatching {
        setSpan(ImageSpan(context, resId), start, end, flag)
    }.onFailure {
        ShoppingLiveViewerLogger.e("ImageSpan", "appendImageSpan error > this:$this > start:$start, end:$end > flag:$flag", it)
    }
    return this
}

/**
 * 문자열 앞에 이미지를 삽입한다.
 * 기본적으로 두 개의 공백을 붙인 후 그 위치에 이미지 스팬을 설정한다.
 * @param context Context
 * @param drawableRes 삽입할 drawable 리소스 ID
 * @return 이미지가 삽입된 SpannableStringBuilder
 */
internal fun CharSequence.prependCenteredImage(
    context: Context,
    @DrawableRes drawableRes: Int
): SpannableStringBuilder {
    // The image span replaces the first of two spaces added at the start; the second space keeps a
    // gap before the text. "Hi" becomes "  Hi" with the image over 0..1.
    val builder = SpannableStringBuilder(this)
    builder.insert(0, "  ")
    return builder.appendCenteredImage(context, drawableRes, 0, 1)
}

/**
 * 문자열 끝에 이미지를 삽입한다.
 * 기존 텍스트 뒤에 두 개의 공백을 붙인 후 그 위치에 이미지 스팬을 설정한다.
 * @param context Context
 * @param drawableRes 삽입할 drawable 리소스 ID
 * @return 이미지가 삽입된 SpannableStringBuilder
 */
internal fun CharSequence.appendCenteredImageAtEnd(
    context: Context,
    @DrawableRes drawableRes: Int
): SpannableStringBuilder {
    // Here this.length is the length of the original receiver, not of the builder. "Hi" becomes
    // "Hi  " with the image over 3..4, the last space, and the space before it acts as a gap.
    val builder = SpannableStringBuilder(this)
    builder.insert(this.length, "  ")
    return builder.appendCenteredImage(context, drawableRes, this.length + 1, this.length + 2)
}

internal fun SpannableStringBuilder.appendCenteredImage(
    context: Context?,
    @DrawableRes drawableRes: Int,
    start: Int,
    end: Int
): SpannableStringBuilder {
    // A null context or a bad range returns the builder without an image and without logging.
    if (context == null) return this
    if (start >= end || start < 0 || end > this.length) return this
    setSpan(
        CenteredImageSpan(context, drawableRes),
        start,
        end,
        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
    )
    return this
}

internal fun SpannableStringBuilder?.applyCenteredImageWithColor(
    context: Context?,
    @DrawableRes drawableRes: Int,
    @ColorInt colorInt: Int,
    start: Int,
    end: Int
): SpannableStringBuilder? {
    // Null or a bad range returns the receiver as it is (possibly null); a null context skips the
    // span but still returns the receiver.
    if (this == null || start >= end || start < 0 || end > this.length) return this
    context?.let {
        setSpan(
            CenteredImageSpan(context, drawableRes, colorInt),
            start,
            end,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
    }
    return this
}

internal fun SpannableStringBuilder?.applyColoredSpan(
    colorString: String,
    start: Int = 0,
    end: Int = this?.length ?: 0
): SpannableStringBuilder? {
    // Null or a bad range gives null, unlike applyCenteredImageWithColor, which returns the
    // receiver.
    if (this == null || start >= end || start < 0 || end > this.length) return null

    runCatching {
        // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws on anything
        // else; that failure is logged and the builder is returned without colour.
        val colorInt = Color.parseColor(colorString)
        val colorSpan = ForegroundColorSpan(colorInt)
        setSpan(colorSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }.onFailure {
        ShoppingLiveViewerLogger.e(LOG_TAG, "appendColoredSpan > colorString:$colorString > start:$start > end:$end > message:${it.message}", it )
    }
    return this
}

internal fun SpannableStringBuilder?.applyColorRes(
    @ColorRes colorRes: Int,
    start: Int = 0,
    end: Int = this?.length ?: 0
): SpannableStringBuilder? {
    // Same null-on-bad-range contract as applyColoredSpan, but with a colour resource, so no parse
    // failure can occur here.
    if(this == null || start >= end || start < 0 || end > this.length) return null
    val colorInt = ResourceUtils.getColor(colorRes)
    val colorSpan = ForegroundColorSpan(colorInt)
    setSpan(colorSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    return this
}

internal fun String?.makeUnderlineClickableText(
    context: Context,
    @ColorRes linkColor: Int? = R.color.h0,
    clickableText: String,
    action: () -> Unit
): SpannableStringBuilder {
    // Null or blank text returns a new empty builder.
    if (this.isNullOrBlank()) return SpannableStringBuilder()
    return SpannableStringBuilder(this).apply {
        // Searches the copy for the first occurrence only.
        val startIndex = indexOf(clickableText)
        // Inside apply, this is the builder, so a missing clickableText returns the copy with no
        // span.
        if (startIndex == -1) return this
        val endIndex = startIndex + clickableText.length
        // The span wraps action and uses linkColor, which may be null.
        setSpan(
            UnderLineClickableSpan(context, linkColor) { action.invoke() },
            startIndex,
            endIndex,
            0
        )
    }
}

internal fun SpannableStringBuilder?.applyUnderlineClickableSpan(
    context: Context,
    @ColorRes linkColor: Int?,
    clickableText: String,
    action: () -> Unit
): SpannableStringBuilder {
    // Null or blank returns a new empty builder rather than the receiver.
    if (this.isNullOrBlank()) return SpannableStringBuilder()
    // Unlike makeUnderlineClickableText, this adds the span to the receiver itself and returns it.
    return apply {
        val startIndex = indexOf(clickableText)
        if (startIndex == -1) return this
        val endIndex = startIndex + clickableText.length
        setSpan(
            UnderLineClickableSpan(context, linkColor) { action.invoke() },
            startIndex,
            endIndex,
            0
        )
    }
}

/**
 * Adds bold to the receiver's first match of target; if there is no match, the receiver is
 * returned unchanged.
 */
internal fun SpannableStringBuilder.applyBoldToFirstMatch(target: String): SpannableStringBuilder {
    if (this.isNotBlank() && target.isNotBlank() && this.contains(target)) {
        val startIndex = indexOf(target)
        setSpan(
            StyleSpan(Typeface.BOLD),
            startIndex,
            startIndex + target.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
    }
    return this
}

internal fun SpannableStringBuilder?.applySuperscript(start: Int, end: Int): SpannableStringBuilder? {
    // Only a valid, non-empty range inside the text gets the span; otherwise the receiver,
    // possibly null, is returned unchanged.
    if (this != null && start < end && start >= 0 && end <= this.length) {
        setSpan(SuperscriptSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
    return this
}

internal fun CharSequence.applyTextSizeToTarget(dp: Int, target: String): SpannableStringBuilder {
    // Only the first occurrence of target is resized. makeTextSizeSpan then copies this builder
    // again, converting dp to pixels.
    val builder = SpannableStringBuilder(this)
    if (this.isBlank() || target.isBlank() || !this.contains(target)) {
        return builder
    }

    val start = indexOf(target)
    return builder.makeTextSizeSpan(dp, start, start + target.length)
}

internal fun String?.parseViewerType(): ShoppingLiveViewerType? {
    return runCatching {
        // Only the first path segment decides the type, so a ".../replays/123" path gives REPLAY;
        // any other first segment gives null.
        when(Uri.parse(this).pathSegments?.firstOrNull()) {
            "lives" -> ShoppingLiveViewerType.LIVE
            "replays" -> ShoppingLiveViewerType.REPLAY
            "shortclips" -> ShoppingLiveViewerType.SHORT_CLIP
            else -> null
        }
    }.onFailure {
        // Any exception thrown while parsing is logged, and the result is null.
        ShoppingLiveViewerLogger.e(LOG_TAG, "getViewerType > $this > message:${it.message}", it)
    }.getOrNull()
}

internal fun String.hasExternalPath(): Boolean = runCatching {
    // True when any path segment equals "externals" exactly; a parse failure is logged and gives
    // false.
    Uri.parse(this).pathSegments.contains("externals")
}.onFailure {
    ShoppingLiveViewerLogger.e(LOG_TAG, "StringExtension > hasExternalPath > url=$this, message:${it.message}", it)
}.getOrDefault(false)

/**
 * Type ThumbnailType에 따라 파라미터(?type=) 붙여줌
 * 썸네일 url이 아니면 [ThumbnailResizer]로 변환한다.
 */
internal fun String.applyThumbnailType(
    thumbnailType: ThumbnailType = ThumbnailType.THUMBNAIL
): String {
    // Recognised thumbnail URLs only gain a type query parameter; other URLs are rewritten through
    // ThumbnailResizer.
    return if (isThumbnailUrl()) {
        appendQueryParam("type", thumbnailType.urlPath)
    } else {
        resizeThumbnailUrl(thumbnailType.urlPath)
    }
}

internal fun String.resizeThumbnailUrl(type: String): String =
    (!this.isBlank()).ifTrue(ThumbnailResizer.buildProxyUrl(this, type)) ?: this

/**
 * @param low 최소 치수
 * @param high 최대 치수
 */
internal fun String.resizeThumbnailRange(
    low: String,
    high: String
): String = (!this.isBlank()).ifTrue(ThumbnailResizer.appendThumbnailSize(this, low, high)) ?: this

/**
 *
 * 썸네일 url paramter match 확인
 *
 */
internal fun String.isThumbnailUrl(): Boolean {
    // The answer depends on the server phase at call time: REAL and STAGE share one pair of
    // prefixes, and every other phase uses the other pair.
    return when (ShoppingLiveViewerUrl.instance.getCurrentPhase()) {
        ServerPhase.REAL, ServerPhase.STAGE -> {
            this.startsWith("https://g-selected.pstatic.net")
                || this.startsWith("https://phinf.pstatic.net/dthumb")
        }
        else -> {
            this.startsWith("https://beta.ssl.phinf.net/dthumb")
                || this.startsWith("https://beta.ssl.phinf.net/selected")
        }
    }
}
//endregion

//region url
/**
 * 지정 [paramName] 쿼리 값을 Uri.Builder 기반으로 안전하게 인코딩한다.
 */
internal fun String?.encodeQueryParamValue(paramName: String): String = this?.takeIf { it.isNotBlank() }
    ?.let { original ->
        runCatching {
            // Null or blank input has already become empty text above; a parse or encode failure
            // below is logged and returns the original text.
            val uri = Uri.parse(original)
            // The query is cleared and then rebuilt name by name, so parameters keep the order in
            // which queryParameterNames yields them.
            val builder = uri.buildUpon().clearQuery()
            val names = uri.queryParameterNames

            // Without paramName, the URL is only round-tripped through Uri and the query is not
            // rebuilt.
            if (names.contains(paramName)) {
                names.forEach { name ->
                    if (name == paramName) {
                        // Only paramName's value passes through UrlEncoder, and a missing value
                        // becomes empty text. Each name keeps only its first value, because
                        // getQueryParameter returns the first.
                        val value = uri.getQueryParameter(paramName)
                            ?.let { raw -> UrlEncoder.encode(raw) }
                            .orEmpty()
                        builder.appendQueryParameter(name, value)
                    } else {
                        builder.appendQueryParameter(name, uri.getQueryParameter(name))
                    }
                }
                builder.toString()
            } else {
                uri.toString()
            }
        }.onFailure {
            ShoppingLiveViewerLogger.e(
                LOG_TAG,
                "StringExtension > encodingSpecificParamValueIfHas > errorMessage=${it.message}",
                it
            )
        }.getOrElse {
            original
        }
    }
    .orEmpty()


/**
 * 주어진 URL에 [key] 파라미터가 있으면 값을 교체하고, 없으면 추가한다.
 */
internal fun String?.updateUrlParameter(
    key: String, value: String?
): String {
    // Null URL gives empty text; a null or blank value returns the URL untouched.
    val url = this ?: return ""
    return value?.takeUnless { it.isBlank() }
        ?.let { newValue ->
            runCatching {
                val uri = Uri.parse(url)
                val existingParams = uri.queryParameterNames
                // The query is cleared and rebuilt, so a repeated name keeps only its first value
                // and the other parameters keep their order.
                val builder = uri.buildUpon().clearQuery()

                // An existing key is replaced where it stands; a new key is appended last, so
                // "a?x=1" with "y" and "2" gives "a?x=1&y=2".
                if (existingParams.contains(key)) {
                    existingParams.forEach { name ->
                        if (name == key) {
                            builder.appendQueryParameter(name, newValue)
                        } else {
                            builder.appendQueryParameter(name, uri.getQueryParameter(name))
                        }
                    }
                } else {
                    existingParams.forEach { name ->
                        builder.appendQueryParameter(name, uri.getQueryParameter(name))
                    }
                    builder.appendQueryParameter(key, newValue)
                }

                builder.toString()
            }.onFailure {
                ShoppingLiveViewerLogger.e(
                    LOG_TAG,
                    "StringExtension > updateUrlParameter > url=$url, message:${it.message}",
                    it
                )
            }.getOrElse { url }
        }
        ?: url
}

/**
 * 쿼리 파라미터를 현재 URL에 추가한다.
 * @param key 추가할 쿼리 파라미터 키
 * @param value 추가할 쿼리 파라미터 값
 * @return 쿼리 파라미터가 추가된 URL 문자열
 */
internal fun String.appendQueryParam(key: String, value: String): String =
    when {
        // 동일 쿼리 파라미터가 이미 있으면 현재 URL을 유지한다.
        this.contains("$key=$value") -> this
        // URL에 쿼리 문자열이 없으면 시작 구분자를 추가한다.
        !this.contains("?") -> "$this?$key=$value"
        // 이미 쿼리 문자열이 있으면 구분자를 추가한다.
        else -> "$this&$key=$value"
    }

/**
 * slSessionId 쿼리 파라미터를 추가한다.
 *
 * @return 쿼리 파라미터가 추가된 URL 문자열
 */
internal fun String.appendSlSessionId(): String {
    // With no stored session id the URL is returned unchanged; otherwise the id goes through
    // appendQueryParam, whose plain substring check skips an identical pair.
    return ShoppingLiveViewerPreferenceManager.getSlSessionIdInfo().let {
        when(it) {
            null -> this
            else -> appendQueryParam("slSessionId", it.value)
        }
    }
}

/**
 * A parse failure or a URL without a path gives empty text.
 */
internal fun String.lastPathSegment(): String {
    return runCatching {
        Uri.parse(this).lastPathSegment ?: ""
    }.getOrDefault("")
}

internal fun String?.isShoppingLiveUrl(): Boolean {
    // Null gives false. The match is a case-insensitive substring anywhere in the text, including
    // the query.
    val url = this?.lowercase() ?: return false
    return url.contains("shoppinglive.naver.com")
}

/**
 * swipe 적용한다.
 */
internal fun String.appendSwipeParam(viewerRequestInfo: ShoppingLiveViewerRequestInfo): String {
    var tempBaseUrl = this
    val swipe = viewerRequestInfo.swipe
    // Any existing "swipe" substring, in a path or in another parameter, blocks the append, as
    // does a null swipe value.
    if (swipe != null && !this.contains("swipe")) {
        // Picks "&" when the URL already has a query and "?" otherwise, so "a" gives "a?swipe=..."
        // and "a?b=1" gives "a?b=1&swipe=...".
        if (this.contains("?")) {
            tempBaseUrl += "&"
        } else {
            tempBaseUrl += "?"
        }
        tempBaseUrl += "swipe=$swipe"
    }
    return tempBaseUrl
}

/**
 * value 가 비어 있지 않으면 key/value 를 쿼리 파라미터로 추가해서 반환한다.
 */
internal fun String.appendQueryParamIfPresent(
    key: String,
    value: String?
): String {
    // Null or blank values leave the URL unchanged; any other value goes to appendQueryParam
    // without encoding.
    return when {
        value.isNullOrBlank() -> this
        else -> appendQueryParam(key, value)
    }
}
//endregion

/**
 * The text with the colour of colorRes over [startIndex, endIndex); null when the range does not
 * fit the text.
 */
internal fun String?.applyColorResSpan(
    @ColorRes colorRes: Int,
    startIndex: Int = 0,
    endIndex: Int = this?.length ?: 0,
): SpannableStringBuilder? =
    this?.let { SpannableStringBuilder(it) }.applyColorRes(colorRes, startIndex, endIndex)

/**
 * The text with its first occurrence of target in bold; the plain text when target is null,
 * empty or absent.
 */
internal fun String.makeBoldTarget(target: String?): SpannableStringBuilder {
    val builder = SpannableStringBuilder(this)
    // Unlike makeBoldColoredText, only null or empty targets are skipped; a blank target such as "
    // " still bolds its first match.
    if (target.isNullOrEmpty()) return builder
    val start = indexOf(target)
    if (start >= 0) {
        // Bold covers only the first match; a missing target leaves the builder plain.
        builder.setSpan(StyleSpan(Typeface.BOLD), start, start + target.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
    return builder
}

/**
 * The JVM name differs because this function and the extension above both compile to a static
 * method taking two Strings, which would clash in the same file class.
 */
@JvmName("makeBoldTargetOf")
internal fun makeBoldTarget(text: String, target: String?): SpannableStringBuilder = text.makeBoldTarget(target)

/**
 * The text with its first occurrence of target in normal style (undoes makeBoldTarget); the plain
 * text when target is null, empty or absent.
 */
internal fun applyNormalStyle(text: String, target: String?): SpannableStringBuilder {
    // Same guards as makeBoldTarget, with a NORMAL StyleSpan over the first match.
    val builder = SpannableStringBuilder(text)
    if (target.isNullOrEmpty()) return builder
    val start = text.indexOf(target)
    if (start >= 0) {
        builder.setSpan(StyleSpan(Typeface.NORMAL), start, start + target.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
    return builder
}

/**
 * Renamed on the JVM for the same reason as makeBoldTargetOf: its signature matches the String?
 * extension isNotNullOrBlank.
 */
@JvmName("isNotNullOrBlankOf")
internal fun isNotNullOrBlank(value: String?): Boolean = value.isNotNullOrBlank()

/**
 * The text at sizeDp dp, whatever size its view has.
 */
internal fun String.applyDefaultTextSize(sizeDp: Int): SpannableString =
    SpannableString(this).apply {
        // The true flag makes AbsoluteSizeSpan read sizeDp as dp and convert it at draw time, so
        // no dpIntToPx call is needed here.
        setSpan(AbsoluteSizeSpan(sizeDp, true), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

/**
 * [AbsoluteSizeSpan] of [dp] over start..end of this text.
 */
fun CharSequence?.toSizeSpannable(dp: Int, start: Int, end: Int): SpannableStringBuilder =
    makeTextSizeSpan(dp, start, end)

/**
 * Adds an [AbsoluteSizeSpan] of [dp] over start..end, keeping the spans already set.
 */
fun CharSequence?.applySizeSpan(dp: Int, start: Int, end: Int): SpannableStringBuilder =
    makeTextSizeSpan(dp, start, end)

/**
 * The text decoded from UTF-8 URL encoding; text that does not decode is returned as it is, and
 * null stays null.
 */
fun String?.decodeUtf8(): String? =
    this?.let { runCatching { java.net.URLDecoder.decode(it, "UTF-8") }.getOrDefault(it) }
