/*
 * Adapts a Cancelable to Runnable, so running it simply calls cancel().
 */
package com.naver.prismplayer.utils

class CancelRunnable(private val cancelable: Cancelable) : Runnable {
    override fun run() {
        cancelable.cancel()
    }
}
