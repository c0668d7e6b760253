/*
 * Streams an XmlPullParser once and hands non-blank text to the handlers registered for the
 * element path that encloses it. A stack of open tag names is pushed on start tags and popped on
 * end tags to form paths such as /root/child. Handlers must be added with addTextHandler before
 * parse, since parse consumes the parser up to END_DOCUMENT. Afterwards each non-recursive handler
 * must have received text at least once, or parse reports its path as an error.
 */
package com.naver.prismplayer.utils

import org.xmlpull.v1.XmlPullParser
import java.util.Stack

class XmlPathParser(private val xpp: XmlPullParser) {
    private val handlers = mutableListOf<PathHandler>()

    /**
     * Paths must match exactly, with a leading slash and no trailing one. Several handlers may
     * share a path, and each gets every text. recursive only exempts the handler from the
     * missing-path check.
     */
    fun addTextHandler(path: String, recursive: Boolean = false, consumer: (String) -> Unit) {
        handlers += PathHandler(path, recursive, consumer)
    }

    fun parse(): Throwable? {
        val stack = Stack<String>()
        try {
            // The loop calls next() before handling anything, so the event the parser is already
            // on is never handled.
            while (xpp.eventType != XmlPullParser.END_DOCUMENT) {
                xpp.next()
                when (xpp.eventType) {
                    XmlPullParser.START_TAG -> {
                        stack.push(xpp.name)
                    }
                    XmlPullParser.TEXT -> {
                        val text = xpp.text
                        if (text.isNullOrBlank()) {
                            continue
                        }

                        // Example: the text of <a><b>x</b></a> has path /a/b, and whitespace
                        // between tags was skipped above.
                        val path = stack.joinToString(prefix = "/", separator = "/")
                        handlers
                            .filter { it.path == path }
                            .forEach { handler ->
                                handler.deliver(text)
                            }
                    }
                    XmlPullParser.END_TAG -> {
                        stack.pop()
                    }
                }
            }
        } catch (e: Exception) {
            // Errors from the parser and from consumers are returned rather than thrown, and
            // earlier handlers may already have received values.
            return e
        }
        // Unless an error is returned, the document is parsed to the end. Only the first required
        // handler that got nothing is reported.
        val notDeliveredHandler = handlers.firstOrNull {
            !it.recursive && it.count == 0
        }
        return if (notDeliveredHandler != null) {
            IllegalStateException("Failed to find path `${notDeliveredHandler.path}`")
        } else {
            null
        }
    }

    private class PathHandler(
        val path: String,
        val recursive: Boolean,
        val consumer: (String) -> Unit
    ) {
        /**
         * Counts delivered texts; parse only checks whether it is still zero.
         */
        var count: Int = 0

        fun deliver(value: String) {
            count += 1
            consumer(value)
        }
    }
}
