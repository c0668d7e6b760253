/*
 * Wraps Logger with one tag fixed at construction. Each method forwards its message and optional
 * throwable to the Logger method of the same level, so callers never repeat the tag.
 */
package com.naver.prismplayer.logger

/**
 * Logs through [Logger] under one fixed tag.
 */
class TaggedLogger(val tag: String) {
    fun debug(message: String, throwable: Throwable? = null) = Logger.debug(tag, message, throwable)

    fun info(message: String, throwable: Throwable? = null) = Logger.info(tag, message, throwable)

    fun warn(message: String, throwable: Throwable? = null) = Logger.warn(tag, message, throwable)

    fun error(message: String, throwable: Throwable? = null) = Logger.error(tag, message, throwable)

    fun verbose(message: String, throwable: Throwable? = null) = Logger.verbose(tag, message, throwable)
}
