/*
 * Implements each EventListener callback as a no-op that returns Unit, so a listener can extend
 * this open class and override only the events it cares about. No callback keeps state or forwards
 * anything, and none depends on call order, so any mix of overrides works.
 */
package com.naver.prismplayer.player

import com.naver.prismplayer.MediaDimension
import com.naver.prismplayer.MediaText
import com.naver.prismplayer.MultiTrack
import com.naver.prismplayer.live.LiveStatus
import com.naver.prismplayer.metadata.MetadataEntry
import com.naver.prismplayer.player.quality.AudioTrack2
import com.naver.prismplayer.player.quality.VideoQuality
import com.naver.prismplayer.player.quality.VideoQuality2
import com.naver.prismplayer.videoadvertise.AdEvent

/**
 * [EventListener]의 모든 함수가 구현되어 있는 클래스.
 */
open class EmptyEventListener : EventListener {
    override fun onAdEvent(event: AdEvent) = Unit
    override fun onAudioSessionId(audioSessionId: Int) = Unit
    override fun onAudioFocusChange(focusChange: Int) = Unit
    override fun onPlayStarted() = Unit
    override fun onLoaded() = Unit
    override fun onPrivateEvent(action: String, message: Any?) = Unit
    /**
     * Errors are dropped here unless a subclass overrides this; nothing is rethrown.
     */
    override fun onError(e: PrismPlayerException) = Unit
    override fun onStateChanged(state: PrismPlayer.State) = Unit
    override fun onPlaybackParamsChanged(params: PlaybackParams, previousParams: PlaybackParams) = Unit
    override fun onPlaybackSpeedChanged(speed: Int) = Unit
    override fun onRenderedFirstFrame() = Unit
    override fun onSeekStarted(fromMs: Long, to: Long, automatic: Boolean) = Unit
    override fun onSeekFinished(position: Long, success: Boolean) = Unit
    override fun onProgress(position: Long, duration: Long, buffered: Long) = Unit
    override fun onLiveMetadataChanged(metadata: Any) = Unit
    override fun onMetadataChanged(metadata: List<MetadataEntry>) = Unit
    override fun onDimensionChanged(dimension: MediaDimension) = Unit
    /**
     * A null mediaText is accepted and ignored like any other value.
     */
    override fun onMediaTextChanged(mediaText: MediaText?) = Unit
    override fun onTimelineChanged(isLive: Boolean) = Unit
    override fun onVideoSizeChanged(w: Int, h: Int, degree: Int, ratio: Float) = Unit
    override fun onLiveLatencyChanged(liveLatencyMode: LiveLatencyMode, hint: String) = Unit
    override fun onVideoQualityChanged(videoQuality: VideoQuality) = Unit
    override fun onVideoTrackChanged(videoTrack: VideoQuality2) = Unit
    override fun onMultiTrackChanged(multiTrack: MultiTrack) = Unit
    override fun onAudioTrackChanged(audioTrack: AudioTrack2) = Unit
    override fun onCueText(text: String) = Unit
    /**
     * previousStatus is nullable, so an override must handle a call with no previous status.
     */
    override fun onLiveStatusChanged(status: LiveStatus, previousStatus: LiveStatus?) = Unit
}
