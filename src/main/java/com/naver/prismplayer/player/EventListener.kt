package com.naver.prismplayer.player

import androidx.media3.common.Format
import android.os.Handler
import android.os.Looper
import com.naver.prismplayer.MediaDimension
import com.naver.prismplayer.MediaText
import com.naver.prismplayer.MultiTrack
import com.naver.prismplayer.live.LiveStatus
import com.naver.prismplayer.logger.Logger
import com.naver.prismplayer.metadata.MetadataEntry
import com.naver.prismplayer.player.quality.AudioTrack2
import com.naver.prismplayer.player.quality.VideoQuality
import com.naver.prismplayer.player.quality.VideoQuality2
import com.naver.prismplayer.videoadvertise.AdEvent
import java.util.LinkedList
import java.util.concurrent.CopyOnWriteArraySet

/**
 * Every callback has an empty default body, so an implementation overrides only the events it
 * needs.
 */
interface EventListener {
    /**
     * called when the specified AD event has occurred.
     */
    fun onAdEvent(event: AdEvent) {}

    /**
     * called when the audio focus changed.
     */
    fun onAudioFocusChange(state: Int) {}

    /**
     * called when the audio session id changed.
     */
    fun onAudioSessionId(audioSessionId: Int) {}

    /**
     * called when the media audio track changed.
     */
    fun onAudioTrackChanged(audioTrack: AudioTrack2) {}

    /**
     * called when the caption data changed.
     */
    fun onCueText(text: String) {}

    /**
     * the dimension changed
     */
    fun onDimensionChanged(dimension: MediaDimension) {}

    /**
     * called when the player occurs exception while playing.
     */
    fun onError(e: PrismPlayerException) {}

    fun onLiveLatencyChanged(liveLatencyMode: LiveLatencyMode, hint: String = "") {}

    fun onLiveMetadataChanged(metadata: Any) {}

    /**
     * called when the live status changed.
     */
    fun onLiveStatusChanged(status: LiveStatus, pendingStatus: LiveStatus?) {}

    /**
     * Called when the player is ready to play.
     */
    fun onLoaded() {}

    /**
     * called when the media text changed.
     */
    fun onMediaTextChanged(mediaText: MediaText?) {}

    /**
     * called when new metadata is found in a media being played.
     */
    fun onMetadataChanged(metadata: List<MetadataEntry>) {}

    /**
     * called when the multi-track has been changed.
     */
    fun onMultiTrackChanged(multiTrack: MultiTrack) {}

    /**
     * Called when the player is actually started
     */
    fun onPlayStarted() {}

    /**
     * the playback params has been changed.
     */
    fun onPlaybackParamsChanged(params: PlaybackParams, previousParams: PlaybackParams) {}

    /**
     * Called when the playback speed changed
     */
    fun onPlaybackSpeedChanged(playbackSpeed: Int) {}

    /**
     * for custom events
     */
    fun onPrivateEvent(action: String, data: Any?) {}

    /**
     * called with the current playback progress.
     */
    fun onProgress(position: Long, duration: Long, remainingPlayingTime: Long) {}

    /**
     * called when the first frame has been rendered
     */
    fun onRenderedFirstFrame() {}

    /**
     * Called when the seek finished
     */
    fun onSeekFinished(position: Long, isSeekByUser: Boolean) {}

    /**
     * Called when the player started seeking.
     */
    fun onSeekStarted(targetPosition: Long, currentPosition: Long, isSeekByUser: Boolean) {}

    /**
     * Called when the player state has been changed.
     */
    fun onStateChanged(state: PrismPlayer.State) {}

    /**
     * called when the player timeline has been changed; tells whether an ad is playing.
     */
    fun onTimelineChanged(isPlayingAd: Boolean) {}

    /**
     * called when the video quality changed.
     */
    @Deprecated("use [onVideoTrackChanged]")
    fun onVideoQualityChanged(videoQuality: VideoQuality) {}

    /**
     * called when the size of the video being streamed has changed.
     */
    fun onVideoSizeChanged(width: Int, height: Int, unappliedRotationDegrees: Int, pixelWidthHeightRatio: Float) {}

    /**
     * video track has been changed.
     */
    fun onVideoTrackChanged(videoTrack: VideoQuality2) {}

    /**
     * the format of the video being played has changed.
     */
    fun onVideoFormatChanged(format: Format) {}

    /**
     * prism player event dispatcher
     * you can specify the trace mode.
     * if the mode is true, the dispatcher logs each dispatch and every interrupted event
     */
    class Dispatcher @JvmOverloads constructor(private val trace: Boolean = true) : CopyOnWriteArraySet<EventListener>(),
            EventListener {

        /**
         * Queued events are always flushed on the main looper, whatever thread raised them.
         */
        private val handler = Handler(Looper.getMainLooper())

        /**
         * Start time in milliseconds of the delivery in progress; 0 while idle.
         */
        private var lastDispatchTime: Long = 0

        /**
         * Events raised during a delivery, kept as their tag and the call to make on each
         * listener.
         */
        private val pending = LinkedList<Pair<String, (EventListener) -> Unit>>()

        /**
         * Tag of the event being delivered; empty while idle.
         */
        private var currentEvent = ""

        /**
         * Delivers one event to every listener, but never nested: an event raised from inside a
         * listener callback is queued and delivered after the current one finishes, so listeners
         * see events one at a time in the order they were raised.
         */
        private fun dispatch(tag: String, fromHandler: Boolean, block: (EventListener) -> Unit) {
            // A non-empty currentEvent means some listener is still handling an earlier event, so
            // this one is deferred.
            if (currentEvent.isNotEmpty()) {
                if (trace) {
                    Logger.error(TAG, "Event delivery is being interrupted. `$tag` by $currentEvent")
                }
                // Warns when the running delivery has taken over a second, e.g. started at 5000 ms
                // and still running at 6200 ms gives 1200 > 1000.
                if (System.currentTimeMillis() - lastDispatchTime > 1000L) {
                    Logger.warn(TAG, "Application might not respond... can't send event `$tag`")
                }
                pending.add(tag to block)
                return
            }
            if (!fromHandler && pending.isNotEmpty()) {
                pending.add(tag to block)
                handler.post { flush() }
                return
            }
            if (trace) {
                Logger.error(TAG, "Dispatch ${(if (fromHandler) "delayed " else "")} event: $tag")
            }
            currentEvent = tag
            lastDispatchTime = System.currentTimeMillis()
            // Iterating a CopyOnWriteArraySet walks a snapshot, so listeners added or removed
            // during delivery do not change who receives this event.
            try {
                for (listener in this) {
                    block(listener)
                }
            } finally {
                // Both fields go back to their idle values before any queued event can be delivered.
                currentEvent = ""
                lastDispatchTime = 0
                if (pending.isNotEmpty()) {
                    // Queued events go out on a later main-looper pass rather than from inside this
                    // call.
                    handler.post { flush() }
                }
            }
        }

        /**
         * Drains the queue. Each entry goes back through dispatch with fromHandler set, so it is
         * delivered instead of queued again behind the entries still waiting.
         */
        private fun flush() {
            if (trace) {
                if (pending.isNotEmpty()) {
                    Logger.error(TAG, "flush... (size=${pending.size})")
                }
            }
            while (pending.isNotEmpty()) {
                // Events leave the queue first-in, first-out, and each is fully delivered before
                // the next is polled. Events raised while one is delivered join the same queue and
                // are picked up by this loop.
                val (tag, block) = pending.poll()
                dispatch(tag, true, block)
            }
        }

        /**
         * tests if the given element is a member of this dispatcher.
         * @param listener The element in a possible relationship with this Dispatcher
         */
        fun containsListener(listener: EventListener): Boolean = super.contains(listener)

        /**
         * The number of listeners that are currently listening on this Dispatcher.
         */
        fun listenerCount(): Int = super.size

        /**
         * Removes the specified element from this dispatcher.
         */
        fun removeListener(listener: EventListener): Boolean = super.remove(listener)

        /* EventListener */

        override fun onAdEvent(event: AdEvent) {
            // Every override forwards through dispatch with its own method name as the tag, so a
            // nested call is queued instead of run inside another listener's callback.
            dispatch("onAdEvent", false) { it.onAdEvent(event) }
        }

        override fun onAudioFocusChange(state: Int) {
            dispatch("onAudioFocusChange", false) { it.onAudioFocusChange(state) }
        }

        override fun onAudioSessionId(audioSessionId: Int) {
            dispatch("onAudioSessionId", false) { it.onAudioSessionId(audioSessionId) }
        }

        override fun onAudioTrackChanged(audioTrack: AudioTrack2) {
            dispatch("onAudioTrackChanged", false) { it.onAudioTrackChanged(audioTrack) }
        }

        override fun onCueText(text: String) {
            dispatch("onCueText", false) { it.onCueText(text) }
        }

        override fun onDimensionChanged(dimension: MediaDimension) {
            dispatch("onDimensionChanged", false) { it.onDimensionChanged(dimension) }
        }

        override fun onError(e: PrismPlayerException) {
            dispatch("onError", false) { it.onError(e) }
        }

        /**
         * The default for hint comes from the interface declaration and is not restated in the
         * override.
         */
        override fun onLiveLatencyChanged(liveLatencyMode: LiveLatencyMode, hint: String) {
            dispatch("onLiveLatencyChanged", false) { it.onLiveLatencyChanged(liveLatencyMode, hint) }
        }

        override fun onLiveMetadataChanged(metadata: Any) {
            dispatch("onLiveMetadataChanged", false) { it.onLiveMetadataChanged(metadata) }
        }

        override fun onLiveStatusChanged(status: LiveStatus, pendingStatus: LiveStatus?) {
            dispatch("onLiveStatusChanged", false) { it.onLiveStatusChanged(status, pendingStatus) }
        }

        override fun onLoaded() {
            dispatch("onLoaded", false) { it.onLoaded() }
        }

        override fun onMediaTextChanged(mediaText: MediaText?) {
            dispatch("onMediaTextChanged", false) { it.onMediaTextChanged(mediaText) }
        }

        override fun onMetadataChanged(metadata: List<MetadataEntry>) {
            dispatch("onMetadataChanged", false) { it.onMetadataChanged(metadata) }
        }

        override fun onMultiTrackChanged(multiTrack: MultiTrack) {
            dispatch("onMultiTrackChanged", false) { it.onMultiTrackChanged(multiTrack) }
        }

        override fun onPlayStarted() {
            dispatch("onPlayStarted", false) { it.onPlayStarted() }
        }

        override fun onPlaybackParamsChanged(params: PlaybackParams, previousParams: PlaybackParams) {
            dispatch("onPlaybackParamsChanged", false) { it.onPlaybackParamsChanged(params, previousParams) }
        }

        override fun onPlaybackSpeedChanged(playbackSpeed: Int) {
            dispatch("onPlaybackSpeedChanged", false) { it.onPlaybackSpeedChanged(playbackSpeed) }
        }

        override fun onPrivateEvent(action: String, data: Any?) {
            dispatch("onPrivateEvent", false) { it.onPrivateEvent(action, data) }
        }

        override fun onProgress(position: Long, duration: Long, remainingPlayingTime: Long) {
            dispatch("onProgress", false) { it.onProgress(position, duration, remainingPlayingTime) }
        }

        override fun onRenderedFirstFrame() {
            dispatch("onRenderedFirstFrame", false) { it.onRenderedFirstFrame() }
        }

        override fun onSeekFinished(position: Long, isSeekByUser: Boolean) {
            dispatch("onSeekFinished", false) { it.onSeekFinished(position, isSeekByUser) }
        }

        override fun onSeekStarted(targetPosition: Long, currentPosition: Long, isSeekByUser: Boolean) {
            dispatch("onSeekStarted", false) { it.onSeekStarted(targetPosition, currentPosition, isSeekByUser) }
        }

        override fun onStateChanged(state: PrismPlayer.State) {
            dispatch("onStateChanged", false) { it.onStateChanged(state) }
        }

        override fun onTimelineChanged(isPlayingAd: Boolean) {
            dispatch("onTimelineChanged", false) { it.onTimelineChanged(isPlayingAd) }
        }

        /**
         * The deprecated callback is still forwarded, so listeners that override it keep receiving
         * it.
         */
        override fun onVideoQualityChanged(videoQuality: VideoQuality) {
            dispatch("onVideoQualityChanged", false) { it.onVideoQualityChanged(videoQuality) }
        }

        override fun onVideoSizeChanged(width: Int, height: Int, unappliedRotationDegrees: Int, pixelWidthHeightRatio: Float) {
            dispatch("onVideoSizeChanged", false) {
                it.onVideoSizeChanged(width, height, unappliedRotationDegrees, pixelWidthHeightRatio)
            }
        }

        override fun onVideoTrackChanged(videoTrack: VideoQuality2) {
            dispatch("onVideoTrackChanged", false) { it.onVideoTrackChanged(videoTrack) }
        }

        override fun onVideoFormatChanged(format: Format) {
            dispatch("onVideoFormatChanged", false) { it.onVideoFormatChanged(format) }
        }

        /**
         * Drops any pending flush of queued events.
         */
        fun release() {
            // Only the posted flush is removed. Events already in pending stay queued and are
            // posted again once a later dispatch completes.
            handler.removeCallbacksAndMessages(null)
        }

        private companion object {
            const val TAG = "EventListener"
        }
    }

}
