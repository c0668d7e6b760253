/*
 * Callable that passes its mode string to Event.screenMode whenever invoked.
 */
package com.naver.prismplayer.analytics.qoe

internal class ScreenModeChangedLambda(val mode: String) : (Event) -> Unit {
    override fun invoke(event: Event) {
        applyScreenMode(event)
    }

    fun applyScreenMode(event: Event) {
        event.screenMode(mode)
    }
}
