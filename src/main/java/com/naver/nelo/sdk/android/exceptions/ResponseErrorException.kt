package com.naver.nelo.sdk.android.exceptions

/**
 * ResponseError
 * Can not send logs to the endpoint but server can response.
 * We can classify the error by the error code.
 */
class ResponseErrorException(error: String?, httpCode: Int) : Exception(error) {
    /**
     * HTTP status the server answered with; callers can classify the failure by it.
     */
    val statusCode: Int = httpCode
}
