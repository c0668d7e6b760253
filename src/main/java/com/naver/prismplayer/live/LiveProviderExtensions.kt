package com.naver.prismplayer.live

import com.naver.prismplayer.player.PrismPlayer

/**
 * Splits the extra a provider sends with a status into the pending status and the extra data: a
 * Pair(LiveStatus, data) or a LiveStatus carries a pending status, anything else is data alone.
 */
fun destructureLiveExtra(extra: Any?): Pair<LiveStatus?, Any?> = when {
    extra is Pair<*, *> && extra.first is LiveStatus? -> (extra.first as LiveStatus?) to extra.second
    extra is LiveStatus -> extra to null
    else -> null to extra
}

/**
 * Hands the player to the provider (as the "PLAYER" command); providers that take no commands ignore it.
 */
fun LiveProvider.bindPlayer(player: PrismPlayer) {
    command("PLAYER", player)
}

/**
 * The provider of a time-machine (DVR) live for [player]: it reports what [provider] reports.
 */
class TimeMachineLiveProvider(
    val player: PrismPlayer,
    private val provider: LiveProvider
) : LiveProvider by provider
