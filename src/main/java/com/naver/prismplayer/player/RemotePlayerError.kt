/*
 * Throwable that carries an ErrorReason category beside its message and cause; create builds one
 * whose message names the reason and a status code.
 */
package com.naver.prismplayer.player

class RemotePlayerError(
    val reason: ErrorReason,
    message: String? = "",
    cause: Throwable? = null
) : Throwable(message, cause) {
    enum class ErrorReason {
        LOAD_FAILED,
        DISCONNECTED,
        UNSUPPORTED,
        UNEXPECTED;
    }

    companion object {
        /**
         * With the default code the message reads "LOAD_FAILED : statusCode = 0", and a null code
         * is printed as "null".
         */
        fun create(errorReason: ErrorReason, statusCode: Int? = 0) = RemotePlayerError(
            reason = errorReason,
            message = "$errorReason : statusCode = $statusCode",
        )
    }
}
