/*
 * Defines an unchecked exception whose constructors mirror RuntimeException's message and cause
 * forms.
 */
package com.navercorp.vtech.broadcast.filter

class UnsupportedFilterException : RuntimeException {
    constructor()

    constructor(message: String) : super(message)

    constructor(message: String, cause: Throwable) : super(message, cause)

    constructor(cause: Throwable) : super(cause)
}
