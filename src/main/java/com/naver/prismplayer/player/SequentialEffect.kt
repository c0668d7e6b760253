/*
 * Volume transition that runs several effects back to back, each wrapped in ClampedEffect, over
 * their summed duration; setVolume maps overall progress onto the effect whose time slice contains
 * it.
 */
package com.naver.prismplayer.player

class SequentialEffect(vararg effects: PlayerTransition.PlayerItem) : PlayerTransition.PlayerItem {
    val effects: List<PlayerTransition.PlayerItem> = ArrayList<PlayerTransition.PlayerItem>(effects.size).apply {
        effects.forEach { e ->
            add(ClampedEffect(e))
        }
    }

    /**
     * The sum is taken first and the check runs after it, so the constructor throws
     * IllegalArgumentException for any negative duration.
     */
    private val totalDuration: Long = effects.sumOf { e -> e.duration }.also {
        effects.forEach { e ->
            if (e.duration < 0) {
                throw IllegalArgumentException("`duration` must be >= 0")
            }
        }
    }

    override fun setVolume(
        player: Player,
        progress: Float
    ) {
        // Each slice is that effect's share of the total: durations 1000 and 3000 give slices 0.25
        // and 0.75, so progress 0.5 sets the first effect to 1 and the second to (0.5-0.25)/0.75 ≈
        // 0.33. Zero-length effects, or every effect when the total is 0, are set to 1.
        var localStart = 0f
        effects.forEach { e ->
            val localProgress = e.duration.toFloat() / duration.toFloat()
            if (localProgress > 0 && progress < localStart + localProgress) {
                e.setVolume(player, (progress - localStart) / localProgress)
                return
            } else {
                e.setVolume(player, 1f)
                localStart += localProgress
            }
        }
    }

    override val duration: Long get() = totalDuration

    override fun toString(): String =
        "Sequential " + effects.joinToString(separator = " & ", prefix = "[", postfix = "]") { it.toString() }
}
