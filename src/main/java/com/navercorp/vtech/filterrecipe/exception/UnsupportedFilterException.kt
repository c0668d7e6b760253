/*
 * Unchecked exception for unsupported filters, with the usual RuntimeException constructors over
 * message and cause.
 */
package com.navercorp.vtech.filterrecipe.exception

class UnsupportedFilterException : RuntimeException {
    constructor(message: String)        : super(message)
    constructor(message: String, cause: Throwable)  : super(message, cause)
    constructor() : super()
    constructor(cause: Throwable) : super(cause)
}
