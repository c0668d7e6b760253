package com.navercorp.vtech.filterrecipe.gifsource

/**
 * GIF player interface based on internal state machine model.
 */
interface GifPlayer {
    /**
     * This value determined on initialization.
     */
    val width: Int

    /**
     * This value determined on initialization.
     */
    val height: Int

    fun play()

    /**
     * Pause SHOULD NOT reset current position. so RESUME can be implemented
     * in conjunction with PAUSE state.
     */
    fun pause()

    /**
     * Resume SHOULD NOT reset current position.
     */
    fun resume()

    /**
     * The position is in milliseconds, on the same timeline as durationMs and currentPositionMs.
     */
    fun seekTo(positionMs: Long)

    fun stop()

    fun release()

    /**
     * Length of player duration
     */
    val durationMs: Long

    /**
     * GIF loader thread's current position
     */
    val currentPositionMs: Long

    /**
     * Current GIF loader thread's state.
     */
    val currentState: State

    /**
     * Playback states
     */
    enum class State {
        /**
         * GifPlayerImpl starts in Stop.
         */
        Play,
        Stop,
        Pause,
    }
}
