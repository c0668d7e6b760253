/*
 * Gathers top-level helpers that Java callers see as static methods of Extensions. They cover
 * string, URI and unit helpers, byte and stream utilities, gzip with Base64, JSON and XML pretty
 * printing, hex dumps, and Android view-tree traversal and offset math. The view offset functions
 * build on each other: getOffsetBetween picks either the nearest common ancestor
 * (leastCommonParentWith, computeOffsetFrom, accumulateOffset) or window coordinates. On the main
 * thread those paths share one location buffer, which is the only mutable shared state here.
 * gunzipBase64 reverses gzipBase64 when both use the same Base64 flags.
 */
@file:JvmName("Extensions")

package com.naver.prismplayer.utils

import android.graphics.Point
import android.net.Uri
import android.os.Looper
import android.util.Base64
import android.view.View
import android.view.ViewGroup
import androidx.annotation.OptIn
import androidx.media3.common.util.UnstableApi
import androidx.media3.common.util.UriUtil
import com.naver.prismplayer.videoadvertise.AdRequest
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.Closeable
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.net.URLDecoder
import java.net.URLEncoder
import java.nio.ByteBuffer
import java.nio.charset.Charset
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream
import org.json.JSONArray
import org.json.JSONObject
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserFactory

/**
 * Holds the visible ASCII characters from '!' to '~'; space is not among them, so
 * isPrintableAscii(' ') is false.
 */
private val ALLOWED_CHARS = "!\"#\$%&\'()*+,-./0123456789:;<=>?@ABCDEFGHIJKLMNOPQRSTUVWXYZ[\\]^_`abcdefghijklmnopqrstuvwxyz{|}~"

/**
 * Does a linear, case-sensitive match on the constant's declared name; a null name or no match
 * gives null.
 */
inline fun <reified T : Enum<*>> findEnumByName(name: String?): T? {
    if (name == null) return null
    return T::class.java.enumConstants?.find { it.name == name }
}

fun String?.isNullOrEquals(str: String) = this == null || this == str
/**
 * True both for a real null and for the four-character text "null".
 */
fun String?.isNullLiteral(): Boolean = isNullOrEquals("null")

fun String.nullIfEmpty() = this.takeIf { it.isNotEmpty() }
inline fun <T> Iterable<T>.findFirst(predicate: (T) -> Boolean): T? = firstOrNull(predicate)
fun AdRequest.takeIfAvailable(timeout: Int): AdRequest? = this.takeIf { it.isAvailable(timeout) }
/**
 * The end marker is searched only after the cut at the begin marker, and a missing marker leaves
 * that side uncut. For example, "key=val;x" with "=" and ";" gives "val", and with excludeStart =
 * false it gives "=val".
 */
fun String.substringBetween(begin: String, end: String, excludeStart: Boolean = true, excludeEnd: Boolean = true): String {
    var substring = this
    val beginIndex = substring.indexOf(begin)
    if (beginIndex >= 0) {
        substring = substring.substring(if (excludeStart) beginIndex + begin.length else beginIndex)
    }
    val endIndex = substring.indexOf(end)
    if (endIndex >= 0) {
        substring = substring.substring(0, if (excludeEnd) endIndex else endIndex + end.length)
    }
    return substring
}

/**
 * The fraction is truncated toward zero by toInt, so 1.9999 seconds gives 1999.
 */
fun secondsToMillis(seconds: Double) = (seconds * 1000).toInt()
fun toSeconds(millis: Int) = millis / 1000.0
fun toMillis(seconds: Int) = seconds * 1000
fun toKilobytes(bytes: Int) = bytes * 1024
fun toMegabytes(bytes: Int) = bytes * 1024 * 1024

/**
 * Int 값을 빅 엔디안(Big-Endian) 순서의 바이트 배열로 변환한다.
 * 예를 들어 0x12345678이라면 0x12, 0x34, 0x56, 0x78 순서의 바이트 배열 형태가 된다.
 */
fun toBigEndianBytes(value: Int): ByteArray {
    return byteArrayOf(
            (value shr 24).toByte(),
            (value shr 16).toByte(),
            (value shr 8).toByte(),
            value.toByte()
    )
}

/**
 * 바이트 배열의 앞 4바이트를 빅 엔디안(Big-Endian) 순서로 읽어 Int형으로 변환한다.
 * 예를 들어 {0x12, 0x34, 0x56, 0x78} 바이트 배열이라면 0x12345678가 된다.
 */
fun ByteArray.readBigEndianInt(): Int {
    // The receiver needs at least four bytes. Only the first byte is left unmasked, because its
    // sign-extended upper bits are shifted out by shl 24.
    return (this[0].toInt() shl 24) or
            ((this[1].toInt() and 0xff) shl 16) or
            ((this[2].toInt() and 0xff) shl 8) or
            (this[3].toInt() and 0xff)
}

/**
 * Returns the element with the smallest selector value together with that value, or null for an
 * empty iterable.
 */
fun <T, R : Comparable<R>> Iterable<T>.minByPair(selector: (T) -> R): Pair<T, R>? {
    val iterator = iterator()
    if (!iterator.hasNext()) return null
    var minElem = iterator.next()
    var minValue = selector(minElem)

    while (iterator.hasNext()) {
        val e = iterator.next()
        val v = selector(e)
        // The strict comparison keeps the earliest element when values tie.
        if (minValue > v) {
            minElem = e
            minValue = v
        }
    }
    // Also yields null when the minimal element is itself null.
    return if (minElem != null) minElem to minValue else null
}

fun String.parseUri(): Uri {
    return Uri.parse(this.trim())
}

fun String?.parseUriOrEmpty(): Uri {
    // Both a null receiver and any exception from parsing fall back to Uri.EMPTY.
    return runCatching { this?.parseUri() ?: Uri.EMPTY }.getOrDefault(Uri.EMPTY)
}

/**
 * Blank lines are dropped and the rest are trimmed, so "  a \n\n b " becomes "a\nb".
 */
fun String.trimLines(separator: String = "\n") = lines().filter { it.isNotBlank() }.joinToString(separator) { it.trim() }

/**
 * Walks the tree depth-first and tests only non-directory files; directories themselves are never
 * returned.
 */
fun File.listFilesMatching(predicate: (File) -> Boolean): List<File> {
    if (isDirectory) {
        // listFiles returns null for an unreadable directory, which then counts as empty.
        val children = listFiles()
        if (children != null) {
            var fileList: ArrayList<File>? = null
            children.forEach {
                val childList = it.listFilesMatching(predicate)
                if (childList.isNotEmpty()) {
                    if (fileList == null) {
                        fileList = arrayListOf()
                    }
                    fileList?.addAll(childList)
                }
            }
            fileList?.let {
                return it
            }
        }
        return emptyList()
    }
    return if (predicate(this)) listOf(this) else emptyList()
}

fun isPrintableAscii(char: Char) = char in ALLOWED_CHARS

fun isPrintableCodePoint(c: Int) = when {
    // Code points above 0xFFFF and negative values are always false, and the rest are checked
    // against ALLOWED_CHARS.
    c <= 0xFFFF -> c >= 0 && isPrintableAscii(c.toChar())
    else -> false
}

/**
 * Checks characters only, so length and the position of '=' are not checked, and an empty string
 * passes.
 */
fun String.isBase64() = all { getBase64Chars().contains(it) }

private val BASE64_CHARS = lazy {
    "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/=".toCharArray().toSet()
}

private fun getBase64Chars() = BASE64_CHARS.value

/**
 * Shared coordinate buffer for main-thread callers; every user resets or overwrites both slots
 * before reading.
 */
private val ZERO_OFFSET = intArrayOf(0, 0)

// 메인 스레드에서는 공유 버퍼를 재사용하고, 그 외 스레드에서는 새 버퍼를 만든다.
private fun getLocationBuffer() = if (Looper.myLooper() == Looper.getMainLooper())
    ZERO_OFFSET else intArrayOf(0, 0)

/**
 * The suffix is added after maxLength characters, so "abcdef".ellipsize(3) gives "abc..." of
 * length 6.
 */
fun String.ellipsize(maxLength: Int = 20): String {
    return if (length > maxLength) {
        take(maxLength) + "..."
    } else {
        this
    }
}

fun ByteArray.isValidUtf8(length: Int = size): Boolean {
    // A fresh decoder reports malformed input by throwing, and that throw becomes false; a length
    // larger than size also throws and gives false.
    val decoder = Charset.forName("UTF-8").newDecoder()
    return try {
        decoder.decode(ByteBuffer.wrap(this, 0, length))
        true
    } catch (ex: Exception) {
        false
    }
}

fun <T : ViewGroup> View.findParent(clazz: Class<T>): T? =
        findAncestorGroupMatching(clazz::isInstance) as? T

/**
 * Starts at the parent, so the receiver itself is never tested, and returns null once the parent
 * is not a ViewGroup.
 */
fun View.findAncestorGroupMatching(predicate: (ViewGroup) -> Boolean): ViewGroup? {
    var p: View? = this
    while (true) {
        p = p?.parent as? ViewGroup ?: return null
        if (predicate(p)) return p
    }
}

/**
 * Unlike findAncestorGroupMatching, the receiver is tested first. The walk stops at the first node
 * that is not a ViewGroup.
 */
private fun View.findAncestorViewMatching(predicate: (View) -> Boolean): View? {
    var p: View? = this
    while (p is ViewGroup) {
        if (predicate(p)) return p
        p = p.parent as? View
    }
    return null
}

fun <T : View> View.findView(clazz: Class<T>): T? =
        findDescendantMatching { clazz.isInstance(it) } as? T

/**
 * Pre-order depth-first search; the receiver is tested before its children.
 */
fun View.findDescendantMatching(predicate: (View) -> Boolean): View? {
    if (predicate(this)) return this
    if (this is ViewGroup) {
        for (i in 0 until childCount) {
            val match = getChildAt(i)?.findDescendantMatching(predicate)
            if (match != null) return match
        }
    }
    return null
}

fun View.forEachDescendant(action: (View) -> Unit) {
    action(this)
    if (this is ViewGroup) {
        for (i in 0 until childCount) {
            getChildAt(i)?.forEachDescendant(action)
        }
    }
}

fun ViewGroup.forEachChild(action: (View) -> Unit) {
    for (i in 0 until childCount) {
        getChildAt(i)?.run(action)
    }
}

inline fun <T> Iterable<T>.forEachWithNeighbors(action: (index: Int, item: T, prev: T?, next: T?) -> Unit) {
    val list = toList()
    list.forEachIndexed { index, item ->
        list.getOrNull(index - 1).let { prev ->
            list.getOrNull(index + 1).let { next ->
                action(index, item, prev, next)
            }
        }
    }
}

inline fun <T> Sequence<T>.forEachSequenceWithNeighbors(action: (index: Int, item: T, prev: T?, next: T?) -> Unit) {
    // elementAtOrNull iterates the sequence again from its start for each neighbor, so the
    // sequence must allow repeated iteration.
    forEachIndexed { index, item ->
        elementAtOrNull(index - 1).let { prev ->
            elementAtOrNull(index + 1).let { next ->
                action(index, item, prev, next)
            }
        }
    }
}

fun View.forEachViewGroup(action: (ViewGroup) -> Unit) {
    forEachDescendant { child ->
        if (child is ViewGroup) action(child)
    }
}

val View.parentGroup: ViewGroup?
    get() = parent as? ViewGroup

/**
 * Builds a new list on each access, so later changes to the group are not reflected in it.
 */
val View.children: List<View>
    get() = if (this is ViewGroup && childCount > 0) {
        mutableListOf<View>().apply { forEachChild { add(it) } }
    } else emptyList()

val View.siblings: List<View>
    get() {
        val p = parentGroup ?: return emptyList()
        return p.children.filter { it != this }
    }

fun View.containsView(view: View): Boolean = when {
    this == view -> true
    this is ViewGroup -> (0 until childCount).any { getChildAt(it).containsView(view) }
    else -> false
}

/**
 * Counts the receiver plus all descendants, so a group holding two plain views gives 3.
 */
fun View.countViews(): Int = when {
    this is ViewGroup -> (0 until childCount).fold(1) { acc, child ->
        acc + getChildAt(child).countViews()
    }
    else -> 1
}

/**
 * Locale("en", "US") gives "en_US", and Locale("ko") with no country gives "ko".
 */
fun Locale.toLanguageCountryCode(): String = buildString {
    val c = country
    append(language)
    if (c.isNotEmpty()) {
        append('_')
        append(c)
    }
}

/**
 * Walks up from the receiver and returns the first ancestor that also lies on view's ancestor
 * chain, which makes it the nearest shared group.
 */
fun View.leastCommonParentWith(view: View) =
        findAncestorViewMatching { parent1 -> view.findAncestorViewMatching { parent2 -> parent1 == parent2 } != null }
                as? ViewGroup

/**
 * The result is the other view's position minus the receiver's. If no common group exists, window
 * coordinates are used instead.
 */
fun View.getOffsetBetween(view: View, inSameGroup: Boolean = false): Point {
    if (inSameGroup) {
        return getOffsetInGroup(this, view) ?: getOffsetInWindow(this, view)
    }
    return getOffsetInWindow(this, view)
}

fun View.getRelativeOffset(parent: View): Point {
    val out = Point()
    computeOffsetFrom(parent, out)
    return out
}

/**
 * Sums layout left/top only, so scroll and translation are not included. If parent is not an
 * ancestor, the sum runs up to the root.
 */
fun View.computeOffsetFrom(parent: View, offset: Point) {
    val loc = getLocationBuffer()
    // Clearing the slots is needed because on the main thread the buffer still holds the previous
    // call's values.
    loc[0] = 0
    loc[1] = 0
    accumulateOffset(this, parent, loc)
    offset.set(loc[0], loc[1])
}

fun prettyPrintJson(json: String): String {
    return try {
        JSONObject(json).toString(2)
    } catch (e: Exception) {
        json
    }
}

/**
 * Measures both views from their shared group and subtracts. For example, receiver at (10, 20) and
 * other at (30, 5) give (20, -15).
 */
private fun getOffsetInGroup(view: View, other: View) = view.leastCommonParentWith(other)?.let { lcp ->
    val out = Point()
    view.computeOffsetFrom(lcp, out)
    val x = out.x
    val y = out.y
    other.computeOffsetFrom(lcp, out)
    out.set(out.x - x, out.y - y)
    out
}

private fun getOffsetInWindow(view: View, other: View): Point {
    val loc = getLocationBuffer()
    // The other view's coordinates are copied out first, because the receiver's call overwrites
    // the same buffer.
    other.getLocationInWindow(loc)
    val x1 = loc[0]
    val y1 = loc[1]
    view.getLocationInWindow(loc)
    return Point(x1 - loc[0], y1 - loc[1])
}

/**
 * Recurses to the top before adding, then adds each view's left/top on the way back down,
 * excluding limit's own. For example, a child at left 10 inside limit, holding a grandchild at
 * left 5, gives 15.
 */
private fun accumulateOffset(view: View, limit: View, loc: IntArray) {
    if (view == limit) return
    (view.parent as? ViewGroup)?.let { parent ->
        accumulateOffset(parent, limit, loc)
    }
    loc[0] += view.left
    loc[1] += view.top
}

fun String.toUpperCaseUs(): String {
    return uppercase(Locale.US)
}

fun String.toLowerCaseUs(): String {
    return lowercase(Locale.US)
}

fun Uri.Builder.appendQueryIfNotNull(key: String, value: String?) = apply {
    if (value != null) appendQueryParameter(key, value)
}

fun Uri.Builder.appendQueryIfNotNull(query: Pair<String, Any?>) = apply {
    // A null second value is skipped; other values are appended as their toString() text.
    appendQueryIfNotNull(query.first, query.second?.toString())
}

fun Uri.Builder.appendQueries(vararg queries: Pair<String, Any?>) = apply {
    // appendQueryParameter adds rather than replaces, so a repeated key appears twice in the
    // query.
    queries.forEach {
        appendQueryIfNotNull(it.first, it.second?.toString())
    }
}

fun Uri.buildUriWith(block: Uri.Builder.() -> Unit): Uri {
    return buildUpon().apply(block).build()
}

fun AtomicBoolean.isFalse() = get().not()

fun File.fileToUri(): Uri = Uri.fromFile(this)

fun String.startsAndEndsWith(prefix: String, suffix: String) = startsWith(prefix) && endsWith(suffix)

fun <T> selectByFlag(flag: Boolean, whenTrue: T, whenFalse: T) = if (flag) whenTrue else whenFalse

fun String.substringAfterLastSlash(): String {
    val lastSlashIndex = this.lastIndexOf('/')
    return if (lastSlashIndex < 0) {
        this
    } else {
        this.substring(lastSlashIndex + 1)
    }
}

@OptIn(markerClass = [UnstableApi::class])
fun Uri.resolveUri(referenceUri: Uri): Uri {
    return UriUtil.resolveToUri(toString(), referenceUri.toString())
}

@OptIn(markerClass = [UnstableApi::class])
fun String.resolveUri(referenceUri: String): String {
    return UriUtil.resolveToUri(this, referenceUri).toString()
}

/**
 * Drops every pair whose key matches a name in raw, URL-decoded or URL-encoded form. For example,
 * "a%20b=1&c=2" with name "a b" leaves "c=2".
 */
fun Uri.removeQueryParams(vararg names: String): Uri {
    val query = encodedQuery
    if (query.isNullOrEmpty()) {
        return this
    }

    val newQueryParams = ArrayList<String>()
    val keyValuePairs = query.split('&')
    for (keyValuePair in keyValuePairs) {
        val key = keyValuePair.substringBefore('=')
        val decodedKey = URLDecoder.decode(key, "UTF-8")
        val encodedKey = URLEncoder.encode(key, "UTF-8")
        if (key !in names &&
            decodedKey !in names &&
            encodedKey !in names
        ) {
            newQueryParams.add(keyValuePair)
        }
    }
    val newQuery = newQueryParams.joinToString("&")
    // Setting the encoded query keeps the kept pairs byte-for-byte as they were; removing every
    // pair leaves an empty query.
    return buildUpon().clearQuery().encodedQuery(newQuery).build()
}

/**
 * Swallows every Throwable, including Errors, raised by close.
 */
fun Closeable.closeQuietly() {
    try {
        close()
    } catch (ignored: Throwable) {
    }
}

@Throws(IOException::class)
fun InputStream.readAllBytesCompat(): ByteArray {
    // Reads 4096-byte chunks until read returns -1. The stream is left open for the caller.
    val bufferSize = 4096
    val buffer = ByteArray(bufferSize)
    val outputStream = ByteArrayOutputStream()
    var nRead = read(buffer)
    while (nRead != -1) {
        outputStream.write(buffer, 0, nRead)
        nRead = read(buffer)
    }
    return outputStream.toByteArray()
}

@Throws(IOException::class)
fun InputStream.readAllText(): String {
    return String(readAllBytesCompat(), Charsets.UTF_8)
}

/**
 * Euclid's algorithm: (1920, 1080) passes through the remainders 840, 240, 120 and 0, so the gcd
 * is 120 and the result is (16, 9).
 */
fun Pair<Int, Int>.reduceRatio(): Pair<Int, Int> {
    var gcd = first
    var remainder = second
    while (remainder != 0) {
        val next = gcd % remainder
        gcd = remainder
        remainder = next
    }
    // With (0, 0) the gcd stays 0 and this division throws ArithmeticException.
    return Pair(first / gcd, second / gcd)
}

fun String.gzipBase64(flags: Int = Base64.NO_WRAP): String {
    // Empty input returns the empty string itself rather than an encoded empty gzip stream.
    if (isEmpty()) {
        return this
    }

    // The gzip stream is closed before the bytes are read, because close writes the remaining
    // compressed data and the trailer.
    return ByteArrayOutputStream().also {
        GZIPOutputStream(it).apply {
            write(this@gzipBase64.toByteArray())
        }.close()
    }.toByteArray().let { bytes ->
        Base64.encodeToString(bytes, flags)
    }
}

fun String.gunzipBase64(allowNonBase64: Boolean = false, flags: Int = Base64.NO_WRAP): String {
    // The check runs before decoding. With NO_WRAP, input containing line breaks fails it unless
    // allowNonBase64 is set.
    if (!allowNonBase64 && !isBase64()) {
        throw IllegalArgumentException("Base64 only")
    }

    return Base64.decode(this, flags).let { bytes ->
        ByteArrayInputStream(bytes)
    }.let { bis ->
        GZIPInputStream(bis).run {
            // This return leaves gunzipBase64 itself, not just the run block.
            return readAllText().also {
                close()
            }
        }
    }
}

fun String.formatJsonOrArray(): String {
    val trimmed = trim()
    return when {
        // The untrimmed text is parsed and the output is compact. Text that has matching brackets
        // but is not valid JSON throws JSONException.
        trimmed.startsWith('{') && trimmed.endsWith('}') -> JSONObject(this).toString()
        trimmed.startsWith('[') && trimmed.endsWith(']') -> JSONArray(this).toString()
        else -> trimmed
    }
}

fun ByteArray.dump(length: Int = size, bytesPerLine: Int = 16): String {
    val dump = StringBuilder()
    dumpLines(length, bytesPerLine) { dump.appendLine(it) }
    return dump.toString()
}

/**
 * Each line holds an eight-digit hex offset, bytesPerLine hex columns padded with spaces for a
 * short last line, then the ASCII text. length must not exceed size.
 */
fun ByteArray.dumpLines(length: Int = size, bytesPerLine: Int = 16, printLine: (String) -> Unit) {
    val line = StringBuilder()
    var offset = 0
    while (offset < length) {
        line.clear()
        val count = if (length - offset > bytesPerLine) bytesPerLine else length - offset
        line.append(String.format("%08x ", offset))
        for (i in 0 until bytesPerLine) {
            if (i < count) {
                // Formatter prints a negative Byte as its unsigned value, so -1 appears as ff.
                line.append(String.format(" %02x", this[offset + i]))
            } else {
                line.append("   ")
            }
        }
        line.append(' ')
        for (i in 0 until count) {
            var b = this[offset + i]
            // 출력할 수 없는 문자는 '.'으로 표시한다.
            if (b < 32 || b > 126) {
                // Bytes of 0x80 and above are negative in Kotlin and fall under the b < 32 test.
                b = 46
            }
            line.append(b.toInt().toChar())
        }
        printLine(line.toString())
        offset += bytesPerLine
    }
}

fun prettyPrintXml(xml: String, indent: String = "  "): String {
    val parser = XmlPullParserFactory.newInstance()
        .newPullParser().apply {
            setInput(xml.reader())
        }
    val builder = StringBuilder()
    while (parser.eventType != XmlPullParser.END_DOCUMENT) {
        // next is called before the event is handled, so START_DOCUMENT is skipped. Once
        // END_DOCUMENT is reached, the while test ends the loop.
        parser.next()
        when (parser.eventType) {
            XmlPullParser.START_TAG -> {
                // The root tag has depth 1, so even it gets one indent.
                builder
                    .append(indent.repeat(parser.depth))
                    .append("<${parser.name}")
                val attrCount = parser.attributeCount
                if (attrCount == 0) {
                    builder
                        .append(">")
                        .appendLine()
                } else if (attrCount == 1) {
                    builder
                        .append(" ${parser.getAttributeName(0)}=\"${parser.getAttributeValue(0)}\">")
                        .appendLine()
                } else {
                    // NOTE: 속성 이름과 값의 길이(속성마다 2자 추가)의 합이 80자 미만이면 한줄에 xml node를 출력합니다.
                    var nodeLength = 0

                    (0 until attrCount).forEach {
                        nodeLength += parser.getAttributeName(it).length
                        nodeLength += parser.getAttributeValue(it).length
                        nodeLength += 2
                    }
                    // For id="a" and class="b" the sum is 2+1+2 + 5+1+2 = 13, so both attributes
                    // stay on the tag's line.
                    if (nodeLength < 80) {
                        (0 until attrCount).forEach {
                            builder.append(" ${parser.getAttributeName(it)}=\"${parser.getAttributeValue(it)}\"")
                        }
                        builder
                            .append(">")
                            .appendLine()
                    } else {
                        builder.appendLine()
                        (0 until attrCount).forEach { index ->
                            val name = parser.getAttributeName(index)
                            val value = parser.getAttributeValue(index)
                            builder
                                .append(indent.repeat(parser.depth + 1))
                                .append("$name=\"$value\"")
                                .appendLine()
                        }
                        builder
                            .append(indent.repeat(parser.depth))
                            .append(">")
                            .appendLine()
                    }
                }
            }

            XmlPullParser.END_TAG -> {
                builder
                    .append(indent.repeat(parser.depth))
                    .append("</${parser.name}>")
                    .appendLine()
            }

            XmlPullParser.TEXT -> {
                // Text is indented one level deeper than its enclosing tag and is written exactly
                // as the parser returns it.
                builder
                    .append(indent.repeat(parser.depth + 1))
                    .append(parser.text)
                    .appendLine()
            }
        }
    }
    return builder.toString()
}

/**
 * Reads the stream to its end.
 */
fun java.io.InputStream.toByteArray(): ByteArray = readBytes()
