package com.naver.prismplayer.utils

/**
 * Something that was started (a subscription, a task) and can be stopped; implementations make a
 * second cancel harmless.
 */
interface Cancelable {
    fun cancel()
}
