/*
 * Wraps a PrismPlayer bound to one VideoView and to the owner's lifecycle, playing the single URL
 * given at construction. init() builds a media source from that URL and then creates the player,
 * hands it the collected listeners, attaches it to the view and prepares it paused. Lifecycle
 * callbacks pause on ON_PAUSE, suspend on ON_STOP, resume on ON_START and release on ON_DESTROY.
 * Listeners must be added before init(), because they are only registered when the player is
 * created.
 */
package com.navercorp.android.selective.live.ui.live.mediapicker.preview.video

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.naver.prismplayer.DetailedMediaSource
import com.naver.prismplayer.Feature
import com.naver.prismplayer.createPlayer
import com.naver.prismplayer.player.EventListener
import com.naver.prismplayer.player.PrismPlayer
import com.naver.prismplayer.video.VideoView

class LivePrismPlayerManager(
    private val viewPlayer: VideoView,
    owner: LifecycleOwner,
    private val playUrl: String
) : LifecycleObserver {
    /**
     * Read only in initPrismPlayer, so listeners added after init() never reach the current
     * player.
     */
    private val eventListenerList = ArrayList<EventListener>()
    private var player: PrismPlayer? = null
    private var source: DetailedMediaSource? = null

    private var stopped = false
    private var suspended = false

    init {
        owner.lifecycle.addObserver(this)
    }

    private fun detachPlayer() {
        viewPlayer.detachPlayer()
    }

    private fun initPrismPlayer() {
        player = createPlayer().apply {
            // If createPlayer gives null, nothing is attached or prepared and the field stays
            // null.
            val player = this ?: return@apply

            eventListenerList.forEach {
                player.addEventListener(it)
            }

            viewPlayer.attachPlayer(player)
            viewPlayer.scaleMode = 0

            // init() sets source before calling this, so preparation runs; the pause keeps the
            // video still until startPlayback or startPlayer.
            source?.let {
                player.prepareWithOverride(it) {
                    addFeature(Feature.ACTIVE_PREPARATION)
                }
                player.pause()
            }
        }
    }

    private fun release() {
        player?.run {
            detachPlayer()
            release()
        }
        player = null
        // Clearing source lets a later init() pass its guard and build a fresh player.
        source = null
    }

    fun addEventListener(eventListener: EventListener) {
        eventListenerList.add(eventListener)
    }

    fun finish() {
        release()
    }

    val currentPlayTime: Long
        get() {
            // After the player finishes, the full duration is reported instead of the position.
            return if (isPlayerFinished) {
                duration
            } else {
                player?.currentPosition ?: 0
            }
        }

    val duration: Long
        get() {
            return player?.duration ?: 0
        }

    fun init(): Boolean {
        // A blank URL, or a source already set by an earlier init(), returns false without
        // creating a second player.
        if (playUrl.isNotBlank() && source == null) {
            stopped = false
            suspended = false

            source = DetailedMediaSource(
                "",
                playUrl,
            )
            initPrismPlayer()
            return true
        }
        return false
    }

    val isPlayerFinished
        get() = (player?.state == PrismPlayer.State.FINISHED)

    val isPlayerIdle
        get() = (player?.state == PrismPlayer.State.IDLE)

    val isPlayerPaused
        get() = (player?.state == PrismPlayer.State.PAUSED)

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        release()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        stopPlayer()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onStart() {
        // Only clears the flag; a player paused by ON_PAUSE is not restarted here.
        if (stopped) {
            stopped = false
        }

        if (suspended) {
            suspended = false
            player?.resume()
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onStop() {
        // Stays true until the next ON_START, which blocks startPlayback meanwhile.
        stopped = true
        player?.let {
            it.suspend()
            suspended = true
        }
    }

    fun seekTo(positionMillis: Long) {
        player?.seekTo(positionMillis)
    }
    fun setScaleMode(mode: Int) {
        viewPlayer.scaleMode = mode
    }

    fun startPlayback() {
        // Ignored while the owner is stopped; otherwise it rewinds to 0 before playing.
        if (stopped) {
            return
        }
        player?.seekTo(0)
        player?.play()
    }

    fun startPlayer() {
        player?.play()
    }

    fun stopPlayer() {
        player?.pause()
    }
}
