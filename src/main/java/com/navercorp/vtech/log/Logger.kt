/*
 * Declares the one call loggers implement: record an integer event code with a value of any type.
 */
package com.navercorp.vtech.log

interface Logger {

    fun log(event: Int, value: Any)

}
