/*
 * Unchecked exception for SDK errors, built with a message and an optional cause.
 */
package com.navercorp.vtech.livesdk.core

class LiveSdkException : RuntimeException {
    constructor(message: String) : super(message)
    constructor(message: String, cause: Throwable) : super(message, cause)
}
