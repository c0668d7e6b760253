package com.naver.prismplayer.api

import java.io.InputStream

/**
 * The answer to an [HttpRequest]: status code, headers, the text body (read already when the
 * server sent text) and the body stream (unread when it did not).
 */
class HttpResponse(
    val responseCode: Int,
    val headers: Map<String, String>,
    val body: String,
    val content: InputStream?
) {
    val isSuccessful: Boolean
        get() = responseCode in 200..299
}
