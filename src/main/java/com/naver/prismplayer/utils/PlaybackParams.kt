package com.naver.prismplayer.utils

import java.net.URLEncoder

/**
 * Builds "k=v&k=v" query text. Every append leaves a trailing '&', which only toString trims.
 */
class PlaybackParams : CharSequence {
    override val length: Int
        get() = builder.length

    override fun subSequence(startIndex: Int, endIndex: Int) = builder.subSequence(startIndex, endIndex)

    override fun get(index: Int) = builder[index]

    private val builder = StringBuilder()

    /**
     * Example: appending a=1 and b=2 leaves "a=1&b=2&" in builder and returns "a=1&b=2". length,
     * get and subSequence still see the trailing '&'.
     */
    override fun toString(): String = builder.lastOrNull()?.let { lastChar ->
        if (lastChar != '&') {
            builder.toString()
        } else {
            this.subSequence(0, length - 1).toString()
        }
    } ?: ""

    private fun String.requireNonEmpty(name: String = "key") = also {
        require(it.isNotEmpty()) { "'$name' must not be empty." }
    }

    fun clear() {
        builder.clear()
    }

    /**
     * key, value 모두 [URLEncoder] 의 인코딩 전략에 따른다.
     */
    fun appendEncoded(key: String, value: Any) =
        appendParam(
            URLEncoder.encode(key.requireNonEmpty(), "UTF-8"),
            URLEncoder.encode(value.toString(), "UTF-8")
        )

    /**
     * key, value 모두 [URLEncoder] 의 인코딩 전략을 거치지 않고 그대로 append 된다.
     */
    fun appendParam(key: String, value: Any) {
        // An empty key throws IllegalArgumentException. Nothing is escaped here, so a raw '&' or
        // '=' splits wrongly in parseQuery.
        builder.append(key.requireNonEmpty(), '=', value, '&')
    }

    /**
     * @param predicate 주어진 [value]의 추가 여부를 결정하는 람다. true인 경우에만 해당 [value] 에 대한 param이 append 된다.
     * @return param 이 append 되었다면 true
     */
    fun <T> appendIf(
        key: String,
        value: T,
        predicate: (T) -> Boolean
    ) = when (predicate(value)) {
        // If predicate accepts a null value, the cast throws.
        true -> appendEncoded(key, value as Any).let { true }
        false -> false
    }

    /**
     * @return param 이 append 되었다면 true
     */
    fun <T : CharSequence> appendIfNotEmpty(key: String, value: T?) =
        if (key.isEmpty() || value.isNullOrEmpty()) {
            false
        } else {
            appendEncoded(key, value).let { true }
        }

    fun <T : Any> appendIfNotNull(key: String, value: T?) =
        if (value == null) {
            false
        } else {
            appendEncoded(key, value).let { true }
        }
}
