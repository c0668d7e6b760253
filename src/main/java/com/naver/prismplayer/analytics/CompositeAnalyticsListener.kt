/*
 * Fans each analytics callback out to an ordered, changeable group of AnalyticsListener instances,
 * so the player can report to a single listener while several receive every event. Each override
 * iterates the internal list and calls the same-named method with the same arguments on every
 * element, in insertion order, without filtering, reordering or transforming anything. The list is
 * a CopyOnWriteArrayList, so add and remove may run while an event is being delivered, and a
 * delivery already in progress keeps walking the snapshot it started with. Because the class is
 * open, a subclass can override a single callback and call super to keep the fan-out for it.
 */
package com.naver.prismplayer.analytics

import android.net.Uri
import com.naver.prismplayer.MediaLoadEventInfo
import com.naver.prismplayer.player.PrismPlayer
import com.naver.prismplayer.player.PrismPlayerException
import com.naver.prismplayer.player.audio.AudioNormalizeParams
import com.naver.prismplayer.player.PlayerEvent2
import com.naver.prismplayer.player.ErrorInterceptor
import com.naver.prismplayer.player.quality.QualityTrack
import com.naver.prismplayer.videoadvertise.AdErrorEvent
import com.naver.prismplayer.videoadvertise.AdEvent
import java.util.concurrent.CopyOnWriteArrayList

/**
 * With the default empty list, the composite receives events and forwards them to nobody until
 * listeners are registered through add.
 */
open class CompositeAnalyticsListener(
    list: List<AnalyticsListener> = emptyList()
) : AnalyticsListener {
    /**
     * The vararg array is turned into a List and handed to the primary constructor, so
     * CompositeAnalyticsListener(a, b) delivers every event to a first, then to b.
     */
    constructor(vararg list: AnalyticsListener) : this(list.toList())

    /**
     * The CopyOnWriteArrayList constructor copies the given elements, so later changes to the
     * caller's list are not seen here; only add and remove change membership. Every add or remove
     * copies the backing array, while each event only reads it. The same instance may appear more
     * than once.
     */
    private val analyticsListeners = CopyOnWriteArrayList(list)

    /**
     * forEach walks a snapshot of the list and never throws ConcurrentModificationException.
     * Nothing here catches exceptions, so a listener that throws stops delivery to the listeners
     * after it and the exception reaches whoever called onInit. The same holds for every callback
     * below.
     */
    override fun onInit(eventSnippet: EventSnippet) {
        analyticsListeners.forEach {
            it.onInit(eventSnippet)
        }
    }

    override fun onReset(eventSnippet: EventSnippet) {
        analyticsListeners.forEach {
            it.onReset(eventSnippet)
        }
    }

    /**
     * The isNetwork flag and the same mediaLoadEventInfo reference are handed to each listener in
     * turn, with no copy made per listener.
     */
    override fun onDataLoadCompleted(
        eventSnippet: EventSnippet,
        isNetwork: Boolean,
        mediaLoadEventInfo: MediaLoadEventInfo
    ) {
        analyticsListeners.forEach {
            it.onDataLoadCompleted(eventSnippet, isNetwork, mediaLoadEventInfo)
        }
    }

    override fun onDataLoadStarted(
        eventSnippet: EventSnippet,
        mediaLoadEventInfo: MediaLoadEventInfo
    ) {
        analyticsListeners.forEach {
            it.onDataLoadStarted(eventSnippet, mediaLoadEventInfo)
        }
    }

    /**
     * This overload forwards only to the two-argument onInit of each listener and does not also
     * call the single-argument one, so a listener sees exactly the overload the caller used.
     */
    override fun onInit(eventSnippet: EventSnippet, player: PrismPlayer) {
        analyticsListeners.forEach {
            it.onInit(eventSnippet, player)
        }
    }

    /**
     * As with onInit, this overload reaches only the two-argument onReset of each listener, and
     * keepPlayerState passes through unchanged.
     */
    override fun onReset(eventSnippet: EventSnippet, keepPlayerState: Boolean) {
        analyticsListeners.forEach {
            it.onReset(eventSnippet, keepPlayerState)
        }
    }

    /**
     * The listener is appended, so it hears events after every listener already present. Adding
     * the same instance twice makes it receive each event twice. If it is added from inside a
     * callback, it misses the event being delivered and receives the next one.
     */
    fun add(analyticsListener: AnalyticsListener) {
        analyticsListeners.add(analyticsListener)
    }

    /**
     * CopyOnWriteArrayList.remove deletes only the first element equal to the argument, so an
     * instance added twice still gets events once afterwards. Removing an absent listener does
     * nothing, and the boolean result is dropped. A listener removed during delivery still
     * receives the current event.
     */
    fun remove(analyticsListener: AnalyticsListener) {
        analyticsListeners.remove(analyticsListener)
    }

    override fun onAdError(
        eventSnippet: EventSnippet,
        adError: AdErrorEvent
    ) {
        analyticsListeners.forEach {
            it.onAdError(eventSnippet, adError)
        }
    }

    override fun onAdEvent(
        eventSnippet: EventSnippet,
        adEvent: AdEvent
    ) {
        analyticsListeners.forEach {
            it.onAdEvent(eventSnippet, adEvent)
        }
    }

    override fun onAudioTrackChanged(eventSnippet: EventSnippet) {
        analyticsListeners.forEach {
            it.onAudioTrackChanged(eventSnippet)
        }
    }

    override fun onBackground(eventSnippet: EventSnippet) {
        analyticsListeners.forEach {
            it.onBackground(eventSnippet)
        }
    }

    /**
     * bitsPerSecond is passed through as given, with no unit conversion or rounding, so every
     * listener sees the identical estimate.
     */
    override fun onBandwidthEstimate(
        eventSnippet: EventSnippet,
        bitsPerSecond: Long
    ) {
        analyticsListeners.forEach {
            it.onBandwidthEstimate(eventSnippet, bitsPerSecond)
        }
    }

    /**
     * The three thresholds keep their argument order low, mid, high; swapping them at the call
     * site would reach every listener swapped.
     */
    override fun onBandwidthThresholdChanged(
        eventSnippet: EventSnippet,
        low: Long,
        mid: Long,
        high: Long
    ) {
        analyticsListeners.forEach {
            it.onBandwidthThresholdChanged(eventSnippet, low, mid, high)
        }
    }

    override fun onBatteryChanged(eventSnippet: EventSnippet) {
        analyticsListeners.forEach {
            it.onBatteryChanged(eventSnippet)
        }
    }

    override fun onBufferingCompleted(
        eventSnippet: EventSnippet,
        isInitialBuffering: Boolean
    ) {
        analyticsListeners.forEach {
            it.onBufferingCompleted(eventSnippet, isInitialBuffering)
        }
    }

    /**
     * error may be null and is forwarded as null, so each listener has to handle the null case
     * itself.
     */
    override fun onBufferingError(
        eventSnippet: EventSnippet,
        isInitialBuffering: Boolean,
        error: PrismPlayerException?
    ) {
        analyticsListeners.forEach {
            it.onBufferingError(eventSnippet, isInitialBuffering, error)
        }
    }

    override fun onBufferingStarted(
        eventSnippet: EventSnippet,
        isInitialBuffering: Boolean
    ) {
        analyticsListeners.forEach {
            it.onBufferingStarted(eventSnippet, isInitialBuffering)
        }
    }

    override fun onClippingLoaded(
        eventSnippet: EventSnippet,
        durationMs: Long
    ) {
        analyticsListeners.forEach {
            it.onClippingLoaded(eventSnippet, durationMs)
        }
    }

    override fun onCurrentPageChanged(eventSnippet: EventSnippet) {
        analyticsListeners.forEach {
            it.onCurrentPageChanged(eventSnippet)
        }
    }

    /**
     * trackType, decoderName and initializedTimeMs are forwarded untouched; the composite does not
     * interpret the track type.
     */
    override fun onDecoderInitialized(
        eventSnippet: EventSnippet,
        trackType: Int,
        decoderName: String,
        initializedTimeMs: Long
    ) {
        analyticsListeners.forEach {
            it.onDecoderInitialized(eventSnippet, trackType, decoderName, initializedTimeMs)
        }
    }

    override fun onDecoderInputFormatChanged(
        eventSnippet: EventSnippet,
        track: QualityTrack
    ) {
        analyticsListeners.forEach {
            it.onDecoderInputFormatChanged(eventSnippet, track)
        }
    }

    override fun onDisplayModeChanged(eventSnippet: EventSnippet) {
        analyticsListeners.forEach {
            it.onDisplayModeChanged(eventSnippet)
        }
    }

    /**
     * mediaTimeMs and positionMs travel side by side unchanged, so a listener gets the same pair
     * the caller supplied.
     */
    override fun onDownstreamChanged(
        eventSnippet: EventSnippet,
        track: QualityTrack,
        mediaTimeMs: Long,
        positionMs: Long
    ) {
        analyticsListeners.forEach {
            it.onDownstreamChanged(eventSnippet, track, mediaTimeMs, positionMs)
        }
    }

    override fun onDroppedVideoFrames(
        eventSnippet: EventSnippet,
        droppedFrames: Int,
        elapsedUptimeMs: Long
    ) {
        analyticsListeners.forEach {
            it.onDroppedVideoFrames(eventSnippet, droppedFrames, elapsedUptimeMs)
        }
    }

    /**
     * The composite only forwards the interceptor to each listener and never invokes it itself.
     */
    override fun onErrorRecovered(
        eventSnippet: EventSnippet,
        error: Throwable,
        errorCode: Int,
        bitrate: Long,
        interceptor: ErrorInterceptor
    ) {
        analyticsListeners.forEach {
            it.onErrorRecovered(eventSnippet, error, errorCode, bitrate, interceptor)
        }
    }

    override fun onForeground(eventSnippet: EventSnippet) {
        analyticsListeners.forEach {
            it.onForeground(eventSnippet)
        }
    }

    /**
     * This callback has the same parameters as onErrorRecovered but maps only to onInterceptError
     * on each listener. The two are never cross-called.
     */
    override fun onInterceptError(
        eventSnippet: EventSnippet,
        error: Throwable,
        errorCode: Int,
        bitrate: Long,
        interceptor: ErrorInterceptor
    ) {
        analyticsListeners.forEach {
            it.onInterceptError(eventSnippet, error, errorCode, bitrate, interceptor)
        }
    }

    /**
     * metadata is typed Any and is passed on without any cast or check, so each listener decides
     * how to read it.
     */
    override fun onLiveMetadataChanged(eventSnippet: EventSnippet, metadata: Any) {
        analyticsListeners.forEach {
            it.onLiveMetadataChanged(eventSnippet, metadata)
        }
    }

    override fun onLiveStatusChanged(eventSnippet: EventSnippet) {
        analyticsListeners.forEach {
            it.onLiveStatusChanged(eventSnippet)
        }
    }

    override fun onLiveTimeUpdated(
        eventSnippet: EventSnippet,
        liveTimeMs: Long,
        positionMs: Long
    ) {
        analyticsListeners.forEach {
            it.onLiveTimeUpdated(eventSnippet, liveTimeMs, positionMs)
        }
    }

    override fun onLoadError(
        eventSnippet: EventSnippet,
        error: PrismPlayerException?
    ) {
        analyticsListeners.forEach {
            it.onLoadError(eventSnippet, error)
        }
    }

    override fun onLoudnessMeasured(
        eventSnippet: EventSnippet,
        loudness: Float,
        momentary: Float,
        shortTerm: Float
    ) {
        analyticsListeners.forEach {
            it.onLoudnessMeasured(eventSnippet, loudness, momentary, shortTerm)
        }
    }

    /**
     * The uri and the manifest object are handed to every listener as the same references.
     */
    override fun onManifestChanged(
        eventSnippet: EventSnippet,
        uri: Uri,
        manifest: Any
    ) {
        analyticsListeners.forEach {
            it.onManifestChanged(eventSnippet, uri, manifest)
        }
    }

    override fun onMediaTextChanged(eventSnippet: EventSnippet) {
        analyticsListeners.forEach {
            it.onMediaTextChanged(eventSnippet)
        }
    }

    override fun onMultiTrackChanged(eventSnippet: EventSnippet) {
        analyticsListeners.forEach {
            it.onMultiTrackChanged(eventSnippet)
        }
    }

    override fun onNormalizerConfigured(
        eventSnippet: EventSnippet,
        mode: AudioNormalizeParams.Mode,
        targetLoudness: Float
    ) {
        analyticsListeners.forEach {
            it.onNormalizerConfigured(eventSnippet, mode, targetLoudness)
        }
    }

    override fun onOrientationChanged(eventSnippet: EventSnippet) {
        analyticsListeners.forEach {
            it.onOrientationChanged(eventSnippet)
        }
    }

    override fun onPlayModeChanged(eventSnippet: EventSnippet) {
        analyticsListeners.forEach {
            it.onPlayModeChanged(eventSnippet)
        }
    }

    override fun onPlaybackSpeedChanged(eventSnippet: EventSnippet) {
        analyticsListeners.forEach {
            it.onPlaybackSpeedChanged(eventSnippet)
        }
    }

    override fun onPlayerError(
        eventSnippet: EventSnippet,
        error: PrismPlayerException?
    ) {
        analyticsListeners.forEach {
            it.onPlayerError(eventSnippet, error)
        }
    }

    /**
     * The new state and an error that may be null arrive together, so a listener can pair the
     * state with its cause in one call.
     */
    override fun onPlayerStateChanged(
        eventSnippet: EventSnippet,
        state: PrismPlayer.State,
        error: PrismPlayerException?
    ) {
        analyticsListeners.forEach {
            it.onPlayerStateChanged(eventSnippet, state, error)
        }
    }

    override fun onPowerConnectivityChanged(eventSnippet: EventSnippet) {
        analyticsListeners.forEach {
            it.onPowerConnectivityChanged(eventSnippet)
        }
    }

    override fun onProgress(eventSnippet: EventSnippet) {
        analyticsListeners.forEach {
            it.onProgress(eventSnippet)
        }
    }

    /**
     * switchingIntervalMs and pumpingRatio reach listeners exactly as measured by the caller.
     */
    override fun onPumpingDetected(
        eventSnippet: EventSnippet,
        switchingIntervalMs: Long,
        pumpingRatio: Float
    ) {
        analyticsListeners.forEach {
            it.onPumpingDetected(eventSnippet, switchingIntervalMs, pumpingRatio)
        }
    }

    override fun onQualityChangeCompleted(eventSnippet: EventSnippet) {
        analyticsListeners.forEach {
            it.onQualityChangeCompleted(eventSnippet)
        }
    }

    override fun onQualityChangeError(
        eventSnippet: EventSnippet,
        error: PrismPlayerException?
    ) {
        analyticsListeners.forEach {
            it.onQualityChangeError(eventSnippet, error)
        }
    }

    override fun onQualityChangeStarted(eventSnippet: EventSnippet) {
        analyticsListeners.forEach {
            it.onQualityChangeStarted(eventSnippet)
        }
    }

    override fun onRelease(eventSnippet: EventSnippet) {
        analyticsListeners.forEach {
            it.onRelease(eventSnippet)
        }
    }

    override fun onRenderedFirstFrame(eventSnippet: EventSnippet) {
        analyticsListeners.forEach {
            it.onRenderedFirstFrame(eventSnippet)
        }
    }

    override fun onScaleBiasChanged(eventSnippet: EventSnippet) {
        analyticsListeners.forEach {
            it.onScaleBiasChanged(eventSnippet)
        }
    }

    override fun onScreenModeChanged(eventSnippet: EventSnippet) {
        analyticsListeners.forEach {
            it.onScreenModeChanged(eventSnippet)
        }
    }

    override fun onSeekFinished(
        eventSnippet: EventSnippet,
        position: Long
    ) {
        analyticsListeners.forEach {
            it.onSeekFinished(eventSnippet, position)
        }
    }

    /**
     * Both positions are forwarded in order, before then after, so each listener can work out the
     * seek distance itself, e.g. 10000 and 25000 give a 15000 ms forward jump.
     */
    override fun onSeekStarted(
        eventSnippet: EventSnippet,
        positionBeforeSeek: Long,
        positionAfterSeek: Long
    ) {
        analyticsListeners.forEach {
            it.onSeekStarted(eventSnippet, positionBeforeSeek, positionAfterSeek)
        }
    }

    /**
     * Unlike the other callbacks, this one carries two snippets, and their order is kept, old
     * first and new second, for every listener.
     */
    override fun onTimelineChanged(
        oldEventSnippet: EventSnippet,
        newEventSnippet: EventSnippet
    ) {
        analyticsListeners.forEach {
            it.onTimelineChanged(oldEventSnippet, newEventSnippet)
        }
    }

    /**
     * The undelivered event object is passed on as is; the composite does not retry or queue it.
     */
    override fun onUndeliveredAnalyticsEvent(eventSnippet: EventSnippet, event: PlayerEvent2) {
        analyticsListeners.forEach {
            it.onUndeliveredAnalyticsEvent(eventSnippet, event)
        }
    }

    override fun onUpdateSnapshot(eventSnippet: EventSnippet) {
        analyticsListeners.forEach {
            it.onUpdateSnapshot(eventSnippet)
        }
    }

    /**
     * The action string goes through without validation, so an empty string reaches listeners as
     * an empty string.
     */
    override fun onUserInteraction(
        eventSnippet: EventSnippet,
        action: String
    ) {
        analyticsListeners.forEach {
            it.onUserInteraction(eventSnippet, action)
        }
    }

    override fun onVideoSizeChanged(eventSnippet: EventSnippet) {
        analyticsListeners.forEach {
            it.onVideoSizeChanged(eventSnippet)
        }
    }

    override fun onVideoTrackChanged(eventSnippet: EventSnippet) {
        analyticsListeners.forEach {
            it.onVideoTrackChanged(eventSnippet)
        }
    }

    override fun onViewModeChanged(eventSnippet: EventSnippet) {
        analyticsListeners.forEach {
            it.onViewModeChanged(eventSnippet)
        }
    }

    override fun onViewportSizeChanged(eventSnippet: EventSnippet) {
        analyticsListeners.forEach {
            it.onViewportSizeChanged(eventSnippet)
        }
    }

    /**
     * A callback reaches the member listeners only through an override in this class. Any
     * AnalyticsListener method without a matching forwarding override here is not passed on to
     * them.
     */
    override fun onVolumeChanged(eventSnippet: EventSnippet) {
        analyticsListeners.forEach {
            it.onVolumeChanged(eventSnippet)
        }
    }
}
