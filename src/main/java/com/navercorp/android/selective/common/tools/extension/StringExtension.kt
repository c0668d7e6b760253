/*
 * Null-tolerant String helpers that normalise, trim, convert and slice text, most of them
 * returning an empty string or a fixed default instead of throwing. Image-URL helpers work
 * together: getResizeUrl asks the host checks which rule applies, then addParameter rebuilds the
 * query through the private removeQueryParameter. The span helpers wrap text in SpannableString or
 * SpannableStringBuilder and style only the first occurrence of a target. The host checks read
 * BuildHelper.getFlavor() on every call, so their result depends on the running build flavor.
 */
package com.navercorp.android.selective.common.tools.extension

import android.content.Context
import android.graphics.Typeface
import android.net.Uri
import android.text.Editable
import android.text.Html
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.text.style.TypefaceSpan
import android.util.Patterns
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import com.navercorp.android.selective.common.BuildFlavor
import com.navercorp.android.selective.common.BuildHelper
import com.navercorp.android.selective.common.R
import com.navercorp.android.selective.common.tools.UnderLineClickableSpan
import com.navercorp.android.selective.common.tools.glide.ThumbnailType
import java.io.File
import java.text.NumberFormat
import java.util.Locale

fun String?.isNullOrEmptyOrValueNull(): Boolean {
    // The literal text "null" counts as empty, as it does in the safeConvert helpers below.
    return this.isNullOrEmpty() || this == "null"
}

fun String?.safeValue(): String {
    // The inner return exits the function directly; blank input such as "  " becomes "", anything
    // else is returned unchanged.
    return if (this.isNullOrBlank()) {
        return ""
    } else {
        this
    }
}

fun String?.getOrEmpty(): String {
    return this ?: ""
}

fun String?.removeNewLine(): String {
    return if (this.isNullOrBlank()) {
        ""
    } else {
        this.replace("\n", " ")
    }
}

fun String?.setValueIfNullOrBlank(value: String): String {
    return if (this.isNullOrBlank()) {
        value
    } else {
        this
    }
}

fun String?.safeReplaceRange(startIndex: Int, endIndex: Int, replacement: String): String {
    return this?.let {
        // Any index outside 0..length or a reversed pair leaves the text untouched instead of
        // throwing; for example "abcd" with (1, 3, "X") gives "aXd".
        if (startIndex < 0 || startIndex > it.length || endIndex < 0 || endIndex > it.length || startIndex > endIndex) {
            it
        } else {
            it.replaceRange(startIndex, endIndex, replacement).toString()
        }
    } ?: ""
}

fun String?.safeSubstring(startIndex: Int, endIndex: Int): String {
    var result = this
    // Blank but non-null input such as "  " is returned as it is, without any slicing.
    if (!result.isNullOrBlank()) {
        // startIndex equal to length is rejected, so an empty slice at the very end is never
        // produced; "abcdef" with (2, 4) gives "cd", while (4, 2) returns "abcdef".
        if (startIndex < 0 || startIndex >= result.length
            || endIndex < 0 || endIndex > result.length
            || endIndex - startIndex < 0) {
            result = this
        } else {
            result = result.substring(startIndex, endIndex)
        }
    }
    return result ?: ""
}

fun String?.safeConvertToBoolean(): Boolean {
    var value = false
    if (!this.isNullOrBlank() && this != "null") {
        try {
            // toBoolean gives true only for "true" in any letter case and false for everything
            // else.
            value = this.toBoolean()
        } catch (e: Exception) {
        }
    }
    return value
}

fun String?.safeConvertToInt(): Int {
    // -1 is the fallback for blank, "null" or unparsable input, so a parsed "-1" gives the same
    // result.
    var value = -1
    if (!this.isNullOrBlank() && this != "null") {
        try {
            value = this.toInt()
        } catch (e: Exception) {
        }
    }
    return value
}

fun String?.safeConvertToLong(): Long {
    // -1L is the fallback for blank, "null" or unparsable input, as in safeConvertToInt.
    var value = -1L
    if (!this.isNullOrBlank() && this != "null") {
        try {
            value = this.toLong()
        } catch (e: Exception) {
        }
    }
    return value
}

fun String?.safeConvertToLongThen(action: (Long) -> Unit) {
    if (!this.isNullOrBlank() && this != "null") {
        try {
            val value = this.toLong()
            // action runs inside the try, so an exception thrown by action is swallowed along with
            // parse failures.
            action(value)
        } catch (e: Exception) {
        }
    }
}

/**
 * 이미지 Url에 썸네일 타입을 추가한다.
 */
fun String.getResizeUrl(thumbnailType: ThumbnailType = ThumbnailType.NONE): String {
    var editUrl = this
    // Studio and dthumb hosts are checked before smart-store hosts, and each picks its own type
    // value from thumbnailType; other URLs come back unchanged.
    if (!thumbnailType.isNone()) {
        if (isStudioPhotoInfraUrl() || isDthumbUrl()) {
            editUrl = addParameter("type", thumbnailType.studioType)
        } else if (editUrl.isSmartStorePhotoInfraUrl()) {
            editUrl = addParameter("type", thumbnailType.smartStoreType)
        }
    }
    return editUrl
}

/**
 * 이미지 Url에 "f200" 타입을 추가한다.
 */
fun String.getResizeUrl(): String = addParameter("type", "f200")

/**
 * 이 문자열이 dthumb 이미지 URL인지 검증한다.
 */
fun String.isDthumbUrl(): Boolean {
    val isUrl = when(BuildHelper.getFlavor()) {
        // STAGE and REAL builds match one host pattern and every other flavor matches a beta
        // pattern.
        BuildFlavor.STAGE, BuildFlavor.REAL -> this.contains("phinf.pstatic.net/dthumb")
        else -> this.contains("beta.ssl.phinf.net/dthumb")
    }

    return isUrl
}

/**
 * 이 문자열이 스튜디오 photo infra url인지 검증한다.
 */
fun String.isStudioPhotoInfraUrl(): Boolean {

    val isUrl = when(BuildHelper.getFlavor()) {
        // Same flavor split as isDthumbUrl, with studio-specific patterns.
        BuildFlavor.STAGE, BuildFlavor.REAL -> this.contains("g-selected.pstatic.net")
        else -> this.contains("beta.ssl.phinf.net/selected")
    }

    return isUrl
}

/**
 * 이 문자열이 스마트스토어 photo infra url인지 검증한다.
 */
fun String.isSmartStorePhotoInfraUrl(): Boolean {
    return this.contains("shop1.phinf.naver.net")
        || this.contains("shop2.phinf.naver.net")
        || this.contains("bshop.phinf.naver.net")
        || this.contains("cshop.phinf.naver.net")
}

fun String.addParameter(key: String, value: String): String {
    // An empty value adds nothing, so the URL is returned unchanged.
    if (value.isEmpty()) {
        return this
    }

    var uri = Uri.parse(this)
    val currentValue = uri.getQueryParameter(key)
    // Removing the old key first means the new value is appended last; "p?type=x&b=1" with
    // ("type", "f200") becomes "p?b=1&type=f200".
    if (!currentValue.isNullOrEmpty()) {
        // remove previous parameter
        uri = uri.removeQueryParameter(key)
    }

    return uri.buildUpon()
        .appendQueryParameter(key, value)
        .toString()
}

fun String?.isNotNullOrNotEmpty() = !isNullOrEmpty()

fun String?.isNotNullAndNotBlank(): Boolean {
    return !isNullOrBlank()
}

/**
 * @param target 특정 텍스트
 */
fun String.makeBold(target: String): SpannableString {
    return if(this.isBlank() || target.isBlank()) {
        SpannableString(this)
    } else {
        val spannableString = SpannableString(this)
        val startIndex = this.indexOf(target)

        // Only the first match is bolded; the span covers startIndex until startIndex +
        // target.length.
        if (startIndex >= 0) spannableString.setSpan(StyleSpan(Typeface.BOLD), startIndex, startIndex + target.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableString
    }
}

/**
 * @param target 특정 텍스트
 */
fun String.setTargetTextFontSansSerifMedium(target: String): SpannableString {
    return if(this.isBlank() || target.isBlank()) {
        SpannableString(this)
    } else {
        val spannableString = SpannableString(this)
        val startIndex = this.indexOf(target)
        // Only the first match gets the medium sans-serif typeface.
        if (startIndex >= 0) spannableString.setSpan(TypefaceSpan("sans-serif-medium"), startIndex, startIndex + target.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        spannableString
    }
}

/**
 * 특정 텍스트를 다른 색으로 변경한다.
 */
fun String.setTargetTextBoldAndColor(context: Context, target: String, @ColorRes id: Int): SpannableString {
    return if(this.isBlank() || target.isBlank()) {
        SpannableString(this)
    } else {
        val startIndex = this.indexOf(target)
        val spannableString = SpannableString(this).apply {
            if (startIndex >= 0) {
                // Bold and color spans share one range, so both apply to exactly the first match.
                setSpan(StyleSpan(Typeface.BOLD), startIndex, startIndex + target.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                setSpan(ForegroundColorSpan(ContextCompat.getColor(context, id)), startIndex, startIndex + target.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }

        spannableString
    }
}

/**
 * word-wrap에 의해 줄바꿈 불가능한 텍스트를 해소시킨다.
 */
fun String?.releaseWordWrap(): String {
    return if (this.isNullOrBlank()) ""
    else {
        // Regular spaces become non-breaking spaces, so a line breaker cannot split the text at
        // them.
        this.replace(" ", "\u00A0")
    }
}

fun String?.removeTab(): String {
    return if (this.isNullOrBlank()) ""
    else {
        this.replace("\t", "")
    }
}

fun String?.isEmptyThen(value: String): String {
    return if(this.isNullOrEmpty()) {
        value
    } else {
        this
    }
}

/**
 * @param count 특정 길이까지만 자른다.
 * @return 잘린 경우 뒤에 "..."를 붙인 문자열
 */
fun String?.getEllipsize(count: Int): String {
    return if (this.isNullOrBlank()) {
        ""
    } else {
        var value = this
        // count must not be negative, or substring throws; "abcdef" with count 3 gives "abc...",
        // and a count of at least the length leaves the text whole.
        if (count < value.length) {
            value = value.substring(0, count) + "..."
        }

        value
    }
}

/**
 * HTML 문자열을 일반 텍스트로 변환한다.
 */
fun String?.convertHtmlString(): String {
    // Flag 0 is the legacy parsing mode; null is parsed as an empty string.
    return Html.fromHtml(this ?: "", 0).toString()
}

fun String?.trimAndRemoveDoubleSpace(): String {
    return if (this.isNullOrBlank()) {
        ""
    } else {
        // Only runs of the space character collapse to one; tabs and newlines stay, so "  a   b "
        // gives "a b".
        val regCompile = Regex(" +")
        regCompile.replace(this, " ").trim()
    }
}

private fun Uri.removeQueryParameter(key: String): Uri {
    // The query is cleared and rebuilt from names other than key, each re-added with only its
    // first value as returned by getQueryParameter.
    val newUri = this.buildUpon().clearQuery()

    val params = this.queryParameterNames
    params.asSequence()
        .filter { it != key }
        .forEach {
            newUri.appendQueryParameter(it, this.getQueryParameter(it))
        }

    return newUri.build()
}

fun String.isUrl(): Boolean {
    val matcher = Patterns.WEB_URL.matcher(this)

    if (matcher.find()) {
        val matchedUrl = matcher.group()
        // True only when the first WEB_URL match starts the string; trailing text after the match
        // is not checked.
        val exist = this.indexOf(matchedUrl) == 0
        if (exist) {
            return true
        }
    }

    return false
}

fun Uri?.isFileUri(): Boolean {
    // A null Uri or a null scheme gives false.
    return this?.scheme?.startsWith("file") == true
}

fun String?.isHttpProtocol(): Boolean {
    val url = this ?: return false
    val lowerCase = url.lowercase()
    return lowerCase.startsWith("http://") || lowerCase.startsWith("https://")
}

fun String?.isNotHttpProtocol(): Boolean {
    return isHttpProtocol().not()
}

fun String.getPriceFormat(): String {
    val format = NumberFormat.getInstance(Locale.US)

    // toInt throws for non-numeric or out-of-range text; with US grouping "1234567" becomes
    // "1,234,567".
    return format.format(this.toInt())
}

fun String?.runIfNotNullAndBlank(block: (String) -> Unit) {
    this ?: return
    // block runs only for non-null, non-blank text.
    if (this.isBlank()) return

    block(this)
}

fun Editable?.runIfNotNull(block: (String) -> Unit) {
    this ?: return
    block(this.toString())
}

fun String.replaceNewLine(): String {
    return this.replace("\n", "")
}

/**
 * 파일 경로 문자열을 file Uri로 변환한다.
 * @param checkExist true이면 파일이 없을 때 null을 반환한다.
 */
fun String?.toFileUri(checkExist: Boolean = true): Uri? {
    if (this.isNullOrBlank()) {
        return null
    }

    val file = File(this)
    // With checkExist false a missing file still yields a file Uri.
    if (!file.exists() && checkExist) {
        return null
    }
    return Uri.fromFile(file)
}

fun String?.makeUnderLineClickableSpan(
    context: Context,
    @ColorRes integer: Int? = R.color.semantic_info,
    clickableText: String,
    action: () -> Unit) : SpannableStringBuilder {

    return if (this.isNullOrBlank()) {
        SpannableStringBuilder()
    } else {
        SpannableStringBuilder(this).apply {
            // Only the first occurrence of clickableText gets the span; if it is absent the
            // builder is returned with no span.
            val startIndex = this.indexOf(clickableText)
            val endIndex = startIndex + clickableText.length
            if(startIndex == -1) return@apply
            this.setSpan(
                UnderLineClickableSpan(context, integer, action),
                startIndex,
                endIndex,
                0
            )
        }
    }
}

fun SpannableStringBuilder?.makeUnderLineClickableSpan(
    context: Context,
    @ColorRes integer: Int? = R.color.semantic_info,
    clickableText: String,
    action: () -> Unit
): SpannableStringBuilder {
    return if (this.isNullOrBlank()) {
        SpannableStringBuilder()
    } else {
        val startIndex = this.indexOf(clickableText)
        val endIndex = startIndex + clickableText.length
        // The receiver itself is changed and returned, while null or blank input yields a new
        // empty builder.
        if (startIndex == -1) return this

        this.setSpan(
            UnderLineClickableSpan(context, integer, action),
            startIndex,
            endIndex,
            0
        )
        return this
    }
}

fun String?.makeColorSpan(
    context: Context,
    @ColorRes integer: Int,
    start: Int,
    end: Int
): SpannableStringBuilder {

    return if (this.isNullOrBlank()) {
        SpannableStringBuilder()
    } else {
        val spannableStringBuilder = SpannableStringBuilder(this)

        // runCatching swallows any failure from the color lookup or setSpan, such as start/end
        // outside the text, leaving the text uncolored.
        kotlin.runCatching {
            spannableStringBuilder.setSpan(
                ForegroundColorSpan(ContextCompat.getColor(context, integer)),
                start,
                end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }

        spannableStringBuilder
    }
}

fun SpannableStringBuilder?.makeColorSpan(
    context: Context,
    @ColorRes integer: Int,
    start: Int,
    end: Int
): SpannableStringBuilder {
    return if (this.isNullOrBlank()) {
        SpannableStringBuilder()
    } else {
        // As in the String version, failures are swallowed, and the receiver itself is changed and
        // returned.
        kotlin.runCatching {
            this.setSpan(
                ForegroundColorSpan(ContextCompat.getColor(context, integer)),
                start,
                end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        return this
    }
}
