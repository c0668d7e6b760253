/*
 * Names integer codes: values 1 to 7 mark non-HTTP failures such as timeouts and parse errors, the
 * rest are HTTP statuses.
 */
package com.navercorp.android.selective.livecommerceviewer.data.common.model.retrofit

enum class HttpStatus(val code: Int) {
    UNKNOWN_HOST(1),
    NETWORK_ERROR(2),
    TIMEOUT(3),
    JSON_PARSE(4),
    SOCKET_TIMEOUT(5),
    CONNECT_EXCEPTION(6),
    SOCKET_EXCEPTION(7),
    BAD_REQUEST(400),
    UNAUTHORIZED(401),
    INTERNAL_SERVER_ERROR(500),
    NOT_FOUND(404),
    RATE_LIMIT(429)
}
