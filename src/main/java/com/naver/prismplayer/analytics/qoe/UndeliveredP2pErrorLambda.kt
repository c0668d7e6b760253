/*
 * Callable passing its PlayerEvent2's error code to Event.p2pErrorWarning.
 */
package com.naver.prismplayer.analytics.qoe

import com.naver.prismplayer.player.PlayerEvent2
import com.naver.prismplayer.player.PlayerEvent2.Command

internal class UndeliveredP2pErrorLambda(val playerEvent: PlayerEvent2) : (Event) -> Unit {
    override fun invoke(event: Event) {
        applyP2pError(event)
    }

    fun applyP2pError(event: Event) {
        // The cast requires a Command.ErrorCode; any other PlayerEvent2 throws ClassCastException
        // here.
        event.p2pErrorWarning((playerEvent as Command.ErrorCode).code)
    }
}
