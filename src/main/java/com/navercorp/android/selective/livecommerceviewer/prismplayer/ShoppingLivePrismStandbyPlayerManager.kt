/*
 * Runs a looping standby video in viewStandby. startPlayback adds a VideoView at index 0, creates
 * and attaches a PrismPlayer, registers every collected event listener, loads and starts the
 * source and turns sound on. stopPlayback undoes this and asks the data store to release its
 * player. The manager registers itself as a listener in init, so its onStateChanged and onError
 * run for each player it creates. Lifecycle callbacks pause on stop and resume on the next start,
 * and onDestroy tears everything down and empties the listener list.
 */
package com.navercorp.android.selective.livecommerceviewer.prismplayer

import android.view.ViewGroup
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.naver.prismplayer.createPlayer
import com.naver.prismplayer.player.EventListener
import com.naver.prismplayer.player.PrismPlayer
import com.naver.prismplayer.player.PrismPlayer.State
import com.naver.prismplayer.player.PrismPlayerException
import com.naver.prismplayer.video.VideoView
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLivePlayerInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerRequestInfo
import com.navercorp.android.selective.livecommerceviewer.prismplayer.pip.ShoppingLiveViewerPipListener
import com.navercorp.android.selective.livecommerceviewer.tools.extension.hide
import com.navercorp.android.selective.livecommerceviewer.tools.extension.show
import com.navercorp.android.selective.livecommerceviewer.tools.logger.Logger
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger
import com.navercorp.android.selective.livecommerceviewer.ui.datastore.IShoppingLiveViewerPlayerProducer

class ShoppingLivePrismStandbyPlayerManager(
    private val viewStandby: ViewGroup,
    private val dataStore: IShoppingLiveViewerPlayerProducer
) : DefaultLifecycleObserver, EventListener, ShoppingLiveViewerPipListener {

    companion object {
        private val TAG = ShoppingLivePrismStandbyPlayerManager::class.java.simpleName

        /**
         * States in which the video view keeps the screen awake; any other state, such as PAUSED
         * or FINISHED, lets it turn off.
         */
        private val keepScreenOnStates = listOf(
            State.LOADING,
            State.INITIAL_BUFFERING,
            State.LOADED,
            State.BUFFERING,
            State.PLAYING
        )
    }

    private var videoView: VideoView? = null

    private var player: PrismPlayer? = null

    var playerInfo: ShoppingLivePlayerInfo? = null

    /**
     * Lazy, so requestInfo is read on first log or error use and then kept for the manager's life.
     */
    private val viewerRequestInfo: ShoppingLiveViewerRequestInfo by lazy {
        dataStore.requestInfo
    }

    /**
     * Set only by onStop when a player exists, and consumed by the next onStart.
     */
    private var resumeOnStart = false

    private var hasExposureRatio = false

    /**
     * Holds the last ratio passed to setExposureRatio (0f until then), not the player's output
     * volume.
     */
    var volume = 0f
        private set

    /**
     * Listeners here are attached to a player only when startPlayback creates it, so one added
     * later misses the current player.
     */
    private val eventListeners = ArrayList<EventListener>()

    /**
     * Told when a player is created, before it is attached to the view, and when playback stops.
     */
    internal var playerManagerListener: ShoppingLivePrismPlayerManager.ShoppingLivePlayerMangerListener? = null

    init {
        addEventListener(this)
    }

    /**
     * The first call always applies, even for 0f; later calls with the same ratio return early.
     * Example: 0.7 is above 0.5, so sound is on; 0.5 is not, so it is muted.
     */
    fun setExposureRatio(exposureRatio: Float) {
        if (hasExposureRatio && volume == exposureRatio) {
            return
        }
        hasExposureRatio = true
        volume = exposureRatio
        val shouldEnabled = ShoppingLiveViewerPreviewHelper.isExposeMoreThanHalf(exposureRatio)
        if (!shouldEnabled) {
            updateVolume(isOn = false)
        } else {
            updateVolume(isOn = true)
        }
    }

    private fun clearEventListeners() {
        eventListeners.clear()
    }

    fun seekTo(position: Long) {
        player?.seekTo(position)
    }

    fun addEventListener(listener: EventListener) {
        eventListeners.add(listener)
    }

    /**
     * Both values are null when there is no player or no video track.
     */
    fun getVideoSize(): Pair<Int?, Int?> {
        return player?.videoTrack?.width to player?.videoTrack?.height
    }

    /**
     * Leaving picture-in-picture resumes playback; entering it changes nothing.
     */
    override fun onPipModeChanged(isPipMode: Boolean) {
        when (isPipMode) {
            true -> { /* nothing */
            }

            false -> player?.play()
        }
    }

    /**
     * When on, global mute still forces 0f; with no player this does nothing.
     */
    fun updateVolume(isOn: Boolean) {
        player?.volume = if (isOn) {
            if (ShoppingLivePrismPlayerManager.globalMute) 0f else 1f
        } else {
            0f
        }
    }

    fun startPlayback(playerInfo: ShoppingLivePlayerInfo) {
        Logger.debugLog(TAG, "$TAG > startPlayback > playerInfo:$playerInfo > ${viewerRequestInfo.getViewerInfoString()}")

        videoView = VideoView(viewStandby.context).also {
            // Index 0 places the video beneath the container's other children.
            viewStandby.addView(it, 0, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            viewStandby.show()
        }

        this.playerInfo = playerInfo
        val prismPlayer = createPlayer()
        playerManagerListener?.onPlayerReady(prismPlayer)
        videoView?.attachPlayer(prismPlayer)
        // This includes the manager itself, added in init.
        this.eventListeners.forEach { prismPlayer.addEventListener(it) }

        this.player = prismPlayer

        // An inactive player gets the source loaded and started; a paused one only resumes. A null
        // source returns here after player is stored.
        if (!ShoppingLivePrismPlayerManager.playableStates.contains(prismPlayer.state)) {
            prismPlayer.loadSource(playerInfo.toSource() ?: return)
            prismPlayer.play()
        } else if (prismPlayer.state == State.PAUSED) {
            prismPlayer.play()
        }

        // Sound starts on, whatever the last exposure ratio was; only a later setExposureRatio
        // with a different ratio changes it.
        updateVolume(isOn = true)
    }

    fun play() {
        this.player?.play()
    }

    fun isPlaying(): Boolean = player?.isPlaying ?: false

    fun stopPlayback() {
        // Without a player nothing is torn down, the view is not removed and the data store is not
        // released.
        if (player == null) return

        Logger.debugLog(TAG, "$TAG > stopPlayback > ${viewerRequestInfo.getViewerInfoString()}")

        videoView?.also {
            viewStandby.removeView(it)
            it.detachPlayer()
            it.setKeepScreenOn(false)
        }
        videoView = null
        viewStandby.hide()

        // The listener hears of the stop before the player is released.
        playerManagerListener?.onPlaybackStopped()
        player?.also { player ->
            eventListeners.forEach { player.removeEventListener(it) }
            player.release()
        }

        this.player = null
        this.playerInfo = null
        dataStore.releasePlayer()
    }

    /**
     * Used to loop the video once it reaches FINISHED.
     */
    fun restartFromBeginning() {
        seekTo(0)
        play()
    }


    /**
     *
     *
     * PrismPlayer Event Listener
     *
     *
     */

    override fun onStateChanged(state: State) {
        videoView?.setKeepScreenOn(keepScreenOnStates.contains(state))

        if (state == State.FINISHED) {
            restartFromBeginning()
        }
    }

    /**
     * Errors are only reported; playback is neither stopped nor retried.
     */
    override fun onError(e: PrismPlayerException) {
        ShoppingLiveViewerLogger.reportError(
            TAG,
            "$TAG > prism onError > code:${e.code} > cause:${e.cause} > errorMessage:${e.errorString} > liveId:${viewerRequestInfo.liveId}",
            e
        )
    }

    /**
     *
     *
     * Android Lifecycle listener
     *
     *
     */
    override fun onPause(owner: LifecycleOwner) {
        // Only the view pauses here; the player itself pauses in onStop.
        videoView?.pause()
    }

    override fun onStart(owner: LifecycleOwner) {
        if (resumeOnStart) {
            resumeOnStart = false
            player?.play()
        }
    }

    override fun onResume(owner: LifecycleOwner) {
        videoView?.resume()
    }

    override fun onStop(owner: LifecycleOwner) {
        val player = this.player ?: return
        player.pause()
        resumeOnStart = true
    }

    override fun onDestroy(owner: LifecycleOwner) {
        // Captured first because stopPlayback nulls the field, so the view can still be destroyed.
        val view = videoView
        stopPlayback()
        view?.destroy()
        // This also removes the manager itself, so a later startPlayback would attach no
        // listeners.
        clearEventListeners()
        videoView = null
    }
}
