/*
 * Immutable snapshot of one sticker animation: elapsed time is currentTimeMs minus startTimeMs,
 * and index and the state flags derive from it through info.
 */
package com.navercorp.vtech.filterrecipe.filter

data class StickerAnimation(
    val info: StickerAnimationInfo,
    val startTimeMs: Long,
    val currentTimeMs: Long = startTimeMs,
) {
    private val animationTimeMs get() = currentTimeMs - startTimeMs

    val index: Int get() = info.getAnimationIndexAtTime(animationTimeMs)

    /**
     * A negative time on either side means the animation has not started.
     */
    val isStarted: Boolean get() = startTimeMs >= 0 && currentTimeMs >= 0

    val isRunning: Boolean get() = isStarted && animationTimeMs < info.animationDurationMs

    val isFinished: Boolean get() = isStarted && animationTimeMs >= info.animationDurationMs
}
