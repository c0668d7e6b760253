/*
 * Watches player state and registers a frame-metadata callback only while the player is in the
 * initial buffering, buffering, paused or playing states. Each reported track goes into
 * Timestamps, which ignores a repeat of the newest id, so only track changes are scheduled. Each
 * change is posted to the main looper with a delay that lines it up with its nanoTime, then handed
 * to observer as the track id. Leaving those states unregisters the callback, returns the recorded
 * entries to the pool and drops pending messages.
 */
package com.naver.prismplayer.multiview

import android.os.Handler
import android.os.Looper
import android.os.Message
import com.naver.prismplayer.player.EventListener
import com.naver.prismplayer.player.PrismPlayer
import java.lang.ref.WeakReference

internal class MultiViewFrameMetadataObserver(
    player: PrismPlayer,
    private val observer: (String) -> Unit = {}
) : EventListener {
    companion object {
        private val ACTIVE_STATES = setOf(
            PrismPlayer.State.INITIAL_BUFFERING,
            PrismPlayer.State.PAUSED,
            PrismPlayer.State.PLAYING,
            PrismPlayer.State.BUFFERING
        )

        private const val MSG_FRAME_METADATA = 12111
    }

    // Weak so this listener doesn't keep the player alive; register and unregister calls do
    // nothing once it is collected.
    private val playerRef = WeakReference(player)
    private val timestamps = Timestamps()

    // delayMs is how far nanoTime lies ahead of now, e.g. 50,000,000 ns ahead gives 50 ms. Events
    // that are already due or past are not delivered.
    private val frameCallback: MultiviewCallback = object : MultiviewCallback {
        override fun onEvent(nanoTime: Long, trackId: String) {
            val pushed = timestamps.push(trackId, nanoTime)
            if (pushed) {
                val delayMs = (nanoTime - System.nanoTime()) / 1_000_000L
                if (delayMs > 0) {
                    handler.sendMessageDelayed(handler.obtainMessage(MSG_FRAME_METADATA, trackId), delayMs)
                }
            }
        }
    }

    private val handler = Handler(Looper.getMainLooper(), this::handleMessage)

    private val player: PrismPlayer?
        get() = playerRef.get()

    private var observing = false

    private fun handleMessage(msg: Message): Boolean {
        when (msg.what) {
            MSG_FRAME_METADATA -> {
                (msg.obj as? String)?.let(this::notifyTrack)
            }
        }
        return false
    }

    private fun notifyTrack(trackId: String) {
        observer(trackId)
    }

    private fun startObserving() {
        if (observing) {
            return
        }
        observing = true
        player?.setFrameMetadataObserver(frameCallback)
    }

    private fun stopObserving() {
        if (!observing) {
            return
        }
        observing = false
        timestamps.recycleAll()
        player?.setFrameMetadataObserver(null)
        handler.removeMessages(MSG_FRAME_METADATA)
        handler.removeCallbacksAndMessages(null)
    }

    override fun onStateChanged(state: PrismPlayer.State) {
        if (state in ACTIVE_STATES) {
            startObserving()
        } else {
            stopObserving()
        }
    }
}
