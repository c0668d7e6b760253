package com.navercorp.vtech.livesdk.core

/**
 * An unchecked base exception; callers must always supply a cause and may add a message.
 */
open class LiveException : RuntimeException {
    constructor(message: String, cause: Throwable) : super(message, cause)

    constructor(cause: Throwable) : super(cause)
}
