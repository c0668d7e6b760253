/*
 * Callable that maps the kind of its ActionCommand to one Event P2P setter, passing whether that
 * command's action2 is a DelayAction.
 */
package com.naver.prismplayer.analytics.qoe

import com.naver.prismplayer.player.PlayerEvent2
import com.naver.prismplayer.player.PlayerEvent2.Command

internal class UndeliveredP2pStateLambda(val playerEvent: PlayerEvent2) : (Event) -> Unit {
    override fun invoke(event: Event) {
        applyP2pState(event)
    }

    /**
     * playerEvent must be a Command.ActionCommand, or the cast throws ClassCastException.
     */
    fun applyP2pState(event: Event) {
        (playerEvent as Command.ActionCommand).also {
            // A Boolean: true only when it.action2 is a DelayAction.
            val channelId = it.action2 is Command.Action.DelayAction
            // Start goes to p2pConnector, Stop to p2pIndexServer and Skip to p2pLoadConfig, so a
            // Stop whose action2 is a DelayAction calls p2pIndexServer(true); Repeat or any other
            // subtype leaves the Event untouched.
            when {
                it is Command.ActionCommand.Start -> {
                    event.p2pConnector(channelId)
                }
                it is Command.ActionCommand.Stop -> {
                    event.p2pIndexServer(channelId)
                }
                it is Command.ActionCommand.Skip -> {
                    event.p2pLoadConfig(channelId)
                }
                it is Command.ActionCommand.Repeat -> {
                    // NOP
                }
            }
        }
    }
}
