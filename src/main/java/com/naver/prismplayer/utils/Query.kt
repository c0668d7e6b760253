package com.naver.prismplayer.utils

/**
 * 새 [PlaybackParams] 에 [builderAction] 을 적용해 만든 query 문자열을 반환한다.
 */
inline fun buildQuery(builderAction: PlaybackParams.() -> Unit) =
    PlaybackParams().apply(builderAction).toString()

/**
 * [PlaybackParams] 에서 만들어진 query 를 key-value [Pair]의 [List] 로 파싱한다.
 */
fun parseQuery(query: String): List<Pair<String, String>> {
    // Leading whitespace and '?' are skipped, so "?a=1" parses like "a=1".
    val str = query.dropWhile {
        it.isWhitespace() || it == '?'
    }

    var i = 0

    var key: String
    var value: String
    var j: Int
    var k: Int
    var i2: Int

    val list = mutableListOf<Pair<String, String>>()

    while (true) {
        // Running out of '=' ends parsing, so empty input gives an empty list. Values are not
        // URL-decoded.
        j = str.indexOf('=', startIndex = i)
            .takeIf { it >= 0 } ?: return list
        key = str.substring(i, j)
        i2 = j + 1
        k = str.indexOf('&', startIndex = i2)
            .takeIf { it >= 0 } ?: break
        value = str.substring(i2, k)
        list.add(key to value)
        i = k + 1
    }
    // the last pair has no trailing '&'
    value = str.substring(i2)
    list.add(key to value)

    return list
}

/**
 * The query text builder under the name the audio download params use.
 */
typealias QueryStringBuilder = PlaybackParams
