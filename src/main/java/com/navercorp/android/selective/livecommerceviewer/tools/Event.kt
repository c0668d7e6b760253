/*
 * Wraps a value so it is consumed once: getContentIfNotHandled returns it on the first call and
 * null after that, while getContent always returns it.
 */
package com.navercorp.android.selective.livecommerceviewer.tools

internal open class Event<out T>(private val content: T) {
    private var handled = false

    fun getContentIfNotHandled(): T? {
        return if (handled) {
            null
        } else {
            handled = true
            content
        }
    }

    fun isHandled(): Boolean {
        return handled
    }

    fun getContent(): T {
        return content
    }
}
