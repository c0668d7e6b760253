package com.naver.prismplayer.logger

/**
 * Where [Nelo] sends its reports: one of the log collector wrappers. A wrapper overrides either
 * [log] or [print]; each one's default hands the report to the other.
 */
interface NeloSink {
    fun log(level: Int, tag: String, message: String, errorCode: String, throwable: Throwable? = null) {
        print(level, tag, message, errorCode, throwable)
    }

    fun print(priority: Int, tag: String, message: String, errorCode: String, throwable: Throwable?) {
        log(priority, tag, message, errorCode, throwable)
    }

    fun updateAttributes(vararg attributes: Pair<String, String?>)
}
