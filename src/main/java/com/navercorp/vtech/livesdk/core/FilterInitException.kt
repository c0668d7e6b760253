/*
 * Internal LiveException for filter setup failures, built from a cause and optionally a message.
 */
package com.navercorp.vtech.livesdk.core

internal class FilterInitException : LiveException {
    constructor(message: String, cause: Throwable) : super(message, cause)

    constructor(cause: Throwable) : super(cause)
}
