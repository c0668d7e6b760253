/*
 * Immutable record of a live player's latency mode, track resolution, time-shift position, play
 * state and subtitle flag.
 */
package com.navercorp.android.selective.livecommerceviewer.prismplayer

import com.naver.prismplayer.player.LiveLatencyMode
import com.naver.prismplayer.player.PrismPlayer

data class ShoppingLivePlayerSnapshot(
    val liveLatencyMode: LiveLatencyMode,
    val resolution: Int,
    val liveTimeMachinePosition: Long?,
    val playerState: PrismPlayer.State,
    val useSubtitle: Boolean
)
