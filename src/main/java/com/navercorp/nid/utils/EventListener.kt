package com.navercorp.nid.utils

/**
 * A click-like event without arguments.
 */
interface EventListener {
    fun invoke()
}
