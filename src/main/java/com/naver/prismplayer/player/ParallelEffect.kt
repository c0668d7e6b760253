/*
 * Combines several items to run together; the combined duration is the longest item's, or zero
 * when none are given.
 */
package com.naver.prismplayer.player

class ParallelEffect(vararg effects: PlayerTransition.PlayerItem) : PlayerTransition.PlayerItem {
    val effects = effects.map { ClampedEffect(it) }
    override val duration = effects.map { it.duration }.maxOrNull() ?: 0L

    init {
        effects.forEach { require(it.duration >= 0) { "`duration` must be >= 0" } }
    }

    override fun setVolume(player: Player, volume: Float) {
        for (it in effects) {
            // Scales the shared value by each item's share of the total duration, capped at 1:
            // with total 1000 and item 500, 0.25 becomes 0.5 and 0.6 becomes 1.
            val v1 = it.duration.toFloat() / duration
            val v2 = if (volume >= v1) 1f else volume / v1
            it.setVolume(player, v2)
        }
    }

    override fun toString() =
            effects.joinToString(separator = " | ", prefix = "Parallel [", postfix = "]") { it.toString() }
}
