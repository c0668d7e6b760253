/*
 * Keeps the shared state for time-shift adjusters: the last player state, the position provider
 * given to start and a broadcast-ended flag. The public state callback passes only real changes to
 * the protected two-argument hook along with the previous state. duration and position read from
 * the provider and give 0 until start has been called.
 */
package com.naver.prismplayer.live

import com.naver.prismplayer.player.Player

abstract class BaseTimeShiftAdjuster : TimeShiftAdjuster {
    protected val tag: String by lazy { javaClass.simpleName }
    protected var state = Player.State.IDLE
    private var positionProvider: TimeShiftAdjuster.PositionProvider? = null
    protected var broadcastEnded = false

    protected open fun onPlaybackStateChanged(state: Player.State, prevState: Player.State) {
    }

    protected val duration: Long
        get() = positionProvider?.duration ?: 0

    protected val position: Long
        get() = positionProvider?.position ?: 0

    override fun start(positionProvider: TimeShiftAdjuster.PositionProvider) {
        // A second start runs stop first, so a subclass can reset before the new provider takes
        // over.
        if (this.positionProvider != null) stop()
        this.positionProvider = positionProvider
    }

    override fun stop() {
    }

    override fun onPlaybackStateChanged(state: Player.State) {
        val prevState = this.state
        // Repeated states are dropped, so the hook sees each transition exactly once.
        if (prevState == state) return
        this.state = state
        onPlaybackStateChanged(state, prevState)
    }

    override fun onPositionDiscontinuity(reason: Int) {
        super.onPositionDiscontinuity(reason)
    }

    override fun onSeekBy(offset: Long) {
        super.onSeekBy(offset)
    }

    override fun onLoadCompleted() {
        super.onLoadCompleted()
    }

    override fun onBroadcastEnded() {
        broadcastEnded = true
    }
}
