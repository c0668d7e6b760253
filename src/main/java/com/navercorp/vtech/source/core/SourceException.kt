/*
 * Unchecked exception for source failures, built from a message, a cause or both.
 */
package com.navercorp.vtech.source.core

class SourceException : RuntimeException {
    constructor(message: String) : super(message)
    constructor(cause: Throwable) : super(cause)
    constructor(message: String, cause: Throwable) : super(message, cause)
}
