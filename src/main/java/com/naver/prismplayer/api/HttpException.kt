/*
 * An IOException carrying an HTTP status code with response headers and body. Without a message,
 * one is derived from the code, so 404 gives "HTTP 404".
 */
package com.naver.prismplayer.api

import java.io.IOException

class HttpException @JvmOverloads constructor(
    val code: Int,
    val headers: Map<String, String> = emptyMap(),
    val body: String = "",
    message: String? = null,
    cause: Throwable? = null
) : IOException(
    message ?: when (code) {
        CANCELED -> "Canceled"
        CONNECTION_FAIL -> "Unable to connect"
        else -> "HTTP $code"
    }, cause
) {
    companion object {
        const val CANCELED = -112
        const val CONNECTION_FAIL = -111
    }
}
