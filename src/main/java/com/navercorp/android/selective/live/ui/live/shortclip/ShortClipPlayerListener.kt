/*
 * Handles PrismPlayer callbacks for a short clip through the EventListener interface and acts on
 * only a few of them. Errors, play start and every state change are logged through LiveLogger
 * under the ShortClipDetailViewController tag. When the player reports FINISHED, it rewinds the
 * shared LivePrismPlayerManager to position 0 and then stops it. Every other callback passes
 * through to the interface default, except onRenderedFirstFrame, which does nothing.
 */
package com.navercorp.android.selective.live.ui.live.shortclip

import com.naver.prismplayer.MediaDimension
import com.naver.prismplayer.MediaText
import com.naver.prismplayer.MultiTrack
import com.naver.prismplayer.live.LiveStatus
import com.naver.prismplayer.metadata.MetadataEntry
import com.naver.prismplayer.player.EventListener
import com.naver.prismplayer.player.LiveLatencyMode
import com.naver.prismplayer.player.PlaybackParams
import com.naver.prismplayer.player.PrismPlayer
import com.naver.prismplayer.player.PrismPlayerException
import com.naver.prismplayer.player.quality.AudioTrack2
import com.naver.prismplayer.player.quality.VideoQuality
import com.naver.prismplayer.player.quality.VideoQuality2
import com.naver.prismplayer.videoadvertise.AdEvent
import com.navercorp.android.selective.live.tools.LiveLogger
import com.navercorp.android.selective.live.ui.live.mediapicker.preview.video.LivePrismPlayerManager

/**
 * Holds the player manager only so the FINISHED state can seek and stop it; no other callback
 * touches it.
 */
class ShortClipPlayerListener(
    private val playerManager: LivePrismPlayerManager,
) : EventListener {

    /**
     * This and most overrides below just call the EventListener default and add no behaviour of
     * their own.
     */
    override fun onAdEvent(event: AdEvent) {
        super.onAdEvent(event)
    }

    override fun onAudioFocusChange(focusChange: Int) {
        super.onAudioFocusChange(focusChange)

    }

    override fun onAudioSessionId(audioSessionId: Int) {
        super.onAudioSessionId(audioSessionId)

    }

    override fun onAudioTrackChanged(audioTrack: AudioTrack2) {
        super.onAudioTrackChanged(audioTrack)

    }

    override fun onCueText(subtitle: String) {
        super.onCueText(subtitle)

    }

    override fun onDimensionChanged(mediaDimension: MediaDimension) {
        super.onDimensionChanged(mediaDimension)

    }

    /**
     * Logs the exception message before passing the error on to the default handler; the message
     * may be null and then prints as "null".
     */
    override fun onError(e: PrismPlayerException) {
        LiveLogger.wWithNelo("ShortClipDetailViewController", "[onError] ShortClip Player callback ${e.message}")
        super.onError(e)

    }

    override fun onLiveLatencyChanged(liveLatencyMode: LiveLatencyMode, label: String) {
        super.onLiveLatencyChanged(liveLatencyMode, label)

    }

    override fun onLiveMetadataChanged(jsonObject: Any) {
        super.onLiveMetadataChanged(jsonObject)

    }

    override fun onLiveStatusChanged(liveStatus: LiveStatus, pendingStatus: LiveStatus?) {
        super.onLiveStatusChanged(liveStatus, pendingStatus)

    }

    override fun onLoaded() {
        super.onLoaded()

    }

    override fun onMediaTextChanged(mediaText: MediaText?) {
        super.onMediaTextChanged(mediaText)

    }

    override fun onMetadataChanged(metadataEntries: List<MetadataEntry>) {
        super.onMetadataChanged(metadataEntries)

    }

    override fun onMultiTrackChanged(multiTrack: MultiTrack) {
        super.onMultiTrackChanged(multiTrack)

    }

    override fun onPlayStarted() {
        super.onPlayStarted()
        // Logged after the default runs, unlike onError, where the log comes first.
        LiveLogger.wWithNelo("ShortClipDetailViewController", "[onPlayStarted] ShortClip Player callback ")
    }

    override fun onPlaybackParamsChanged(params: PlaybackParams, old: PlaybackParams) {
        super.onPlaybackParamsChanged(params, old)


    }

    override fun onPlaybackSpeedChanged(playbackSpeed: Int) {
        super.onPlaybackSpeedChanged(playbackSpeed)

    }

    override fun onPrivateEvent(name: String, obj: Any?) {
        super.onPrivateEvent(name, obj)

    }

    override fun onProgress(position: Long, duration: Long, remainingPlayingTime: Long) {
        super.onProgress(position, duration, remainingPlayingTime)

    }

    /**
     * Empty body without a super call, so the interface's default for this event is not run.
     */
    override fun onRenderedFirstFrame() {

    }

    override fun onSeekFinished(position: Long, isSeekByUser: Boolean) {
        super.onSeekFinished(position, isSeekByUser)

    }

    override fun onSeekStarted(targetPosition: Long, currentPosition: Long, isSeekByUser: Boolean) {
        super.onSeekStarted(targetPosition, currentPosition, isSeekByUser)

    }

    override fun onStateChanged(state: PrismPlayer.State) {
        super.onStateChanged(state)
        // Logs the state name on every transition, not just FINISHED.
        LiveLogger.wWithNelo("ShortClipDetailViewController", "[onStateChanged] ShortClip Player callback ${state.name}")
        // Only FINISHED is handled; all other states fall into the empty else branch.
        when (state) {
            PrismPlayer.State.FINISHED -> {
                // Seeking to 0 before stopping leaves the clip positioned at its start, so a later
                // play begins from the beginning instead of the end.
                playerManager.seekTo(0L)
                playerManager.stopPlayer()
                // Nothing follows the when block, so this return has no further effect.
                return
            }

            else -> {

            }
        }
    }

    override fun onTimelineChanged(isPlayingAd: Boolean) {
        super.onTimelineChanged(isPlayingAd)

    }

    /**
     * Still overridden despite the deprecation; like onVideoTrackChanged, it only calls the
     * default.
     */
    @Deprecated("use [onVideoTrackChanged]")
    override fun onVideoQualityChanged(videoQuality: VideoQuality) {
        super.onVideoQualityChanged(videoQuality)

    }

    override fun onVideoSizeChanged(width: Int, height: Int, unappliedRotationDegrees: Int, pixelWidthHeightRatio: Float) {
        super.onVideoSizeChanged(width, height, unappliedRotationDegrees, pixelWidthHeightRatio)
    }

    override fun onVideoTrackChanged(videoTrack: VideoQuality2) {
        super.onVideoTrackChanged(videoTrack)
    }

}
