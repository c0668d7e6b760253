/*
 * Wraps another printer and forwards a log call only when predicate accepts its level and tag, and
 * drops every rejected call.
 */
package com.naver.prismplayer.logger

class FilteredLogger(
        private val printer: Logger.Printer,
        private val predicate: (level: Int, tag: String) -> Boolean
) : Logger.Printer {

    override fun log(level: Int, tag: String, message: String, throwable: Throwable?) {
        if (predicate.invoke(level, tag)) {
            printer.log(level, tag, message, throwable)
        }
    }
}
