/*
 * Base listener that holds one MediaApi.Detail from the content's media API extras and exposes its
 * uri, headers and hmac to subclasses. onInit(eventSnippet) fills source by looking up sourceKey,
 * and onRelease clears it. No other callback here changes it, so each subclass callback sees the
 * value from the last init. Both methods are @CallSuper, so an overriding subclass must call
 * through for the field to follow the lifecycle.
 */
package com.naver.prismplayer.analytics

import android.net.Uri
import androidx.annotation.CallSuper
import com.naver.prismplayer.MediaApi
import com.naver.prismplayer.MediaLoadEventInfo
import com.naver.prismplayer.player.AnalyticsEvent
import com.naver.prismplayer.player.ErrorInterceptor
import com.naver.prismplayer.player.PrismPlayer
import com.naver.prismplayer.player.PrismPlayerException
import com.naver.prismplayer.player.audio.AudioNormalizeParams
import com.naver.prismplayer.player.quality.QualityTrack
import com.naver.prismplayer.videoadvertise.AdErrorEvent
import com.naver.prismplayer.videoadvertise.AdEvent

/**
 * Base listener that takes one entry from the media API extras under sourceKey in onInit and
 * drops it in onRelease. Every other callback forwards to the AnalyticsListener default, so
 * subclasses override only what they need.
 */
abstract class SourceAwareAnalyticsListener : AnalyticsListener {

    /**
     * Protected and mutable, so a subclass may overwrite it. This class writes it only in
     * onInit(eventSnippet) and onRelease.
     */
    protected var source: MediaApi.Detail? = null

    /**
     * Read anew on every onInit(eventSnippet) call, so the key must be available by then, and a
     * changed key takes effect only at the next init.
     */
    abstract val sourceKey: String
    /**
     * Null when there is no source or the source has no uri.
     */
    protected val url get() = source?.uri?.toString()
    /**
     * Like url, this is read from the current source on each access, so it becomes null after
     * onRelease.
     */
    protected val headers get() = source?.headers
    /**
     * Returns the source's hmac value as it is, or null when there is no source.
     */
    protected val sourceType get() = source?.hmac
    /**
     * Also false when uri is present but renders as an empty string.
     */
    open fun hasUrl(): Boolean = source != null && !url.isNullOrEmpty()

    /**
     * This overload neither reads sourceKey nor sets source. Only the single-argument onInit does
     * that.
     */
    override fun onInit(eventSnippet: EventSnippet, player: PrismPlayer) {
        super.onInit(eventSnippet, player)
    }

    /**
     * The assignment below runs after the default onInit, so an override that reads source must do
     * so after calling super.
     */
    @CallSuper
    override fun onInit(eventSnippet: EventSnippet) {
        super.onInit(eventSnippet)
        // Any null along the chain (content, mediaApi, extras, or the key entry) sets source to
        // null. It does not keep the earlier value.
        source = eventSnippet.contentMedia?.mediaApi?.extras?.let {
            it[sourceKey]
        }
    }

    /**
     * Reset does not clear source, so subclasses keep the previous uri and headers until the next
     * onInit or onRelease.
     */
    override fun onReset(eventSnippet: EventSnippet, isReset: Boolean) {
        super.onReset(eventSnippet, isReset)
    }

    /**
     * Like the two-argument variant, this overload leaves source unchanged.
     */
    override fun onReset(eventSnippet: EventSnippet) {
        super.onReset(eventSnippet)
    }

    /**
     * source is not looked up again here, so extras changed after init go unseen until the next
     * onInit.
     */
    override fun onUpdateSnapshot(eventSnippet: EventSnippet) {
        super.onUpdateSnapshot(eventSnippet)
    }

    override fun onProgress(eventSnippet: EventSnippet) {
        super.onProgress(eventSnippet)
    }

    /**
     * playerError is forwarded unchanged, null included.
     */
    override fun onPlayerStateChanged(
        eventSnippet: EventSnippet,
        newPlayerState: PrismPlayer.State,
        playerError: PrismPlayerException?
    ) {
        super.onPlayerStateChanged(eventSnippet, newPlayerState, playerError)
    }

    override fun onPlaybackSpeedChanged(eventSnippet: EventSnippet) {
        super.onPlaybackSpeedChanged(eventSnippet)
    }

    override fun onDisplayModeChanged(eventSnippet: EventSnippet) {
        super.onDisplayModeChanged(eventSnippet)
    }

    override fun onScaleBiasChanged(eventSnippet: EventSnippet) {
        super.onScaleBiasChanged(eventSnippet)
    }

    override fun onPlayModeChanged(eventSnippet: EventSnippet) {
        super.onPlayModeChanged(eventSnippet)
    }

    override fun onScreenModeChanged(eventSnippet: EventSnippet) {
        super.onScreenModeChanged(eventSnippet)
    }

    override fun onViewportSizeChanged(eventSnippet: EventSnippet) {
        super.onViewportSizeChanged(eventSnippet)
    }

    override fun onViewModeChanged(eventSnippet: EventSnippet) {
        super.onViewModeChanged(eventSnippet)
    }

    override fun onMediaTextChanged(eventSnippet: EventSnippet) {
        super.onMediaTextChanged(eventSnippet)
    }

    override fun onMultiTrackChanged(eventSnippet: EventSnippet) {
        super.onMultiTrackChanged(eventSnippet)
    }

    override fun onCurrentPageChanged(eventSnippet: EventSnippet) {
        super.onCurrentPageChanged(eventSnippet)
    }

    /**
     * timedMetadata is typed Any and is passed on without a type check, so an overriding subclass
     * must test its type itself.
     */
    override fun onLiveMetadataChanged(eventSnippet: EventSnippet, timedMetadata: Any) {
        super.onLiveMetadataChanged(eventSnippet, timedMetadata)
    }

    /**
     * Both times are forwarded as given, with no conversion between the live position and the
     * program date time.
     */
    override fun onLiveTimeUpdated(
        eventSnippet: EventSnippet,
        liveCurrentTimeMs: Long,
        programDateTimeUtcMs: Long
    ) {
        super.onLiveTimeUpdated(eventSnippet, liveCurrentTimeMs, programDateTimeUtcMs)
    }

    override fun onLiveStatusChanged(eventSnippet: EventSnippet) {
        super.onLiveStatusChanged(eventSnippet)
    }

    /**
     * manifest is typed Any. A subclass can turn it into a SegmentInfoSnapshot with
     * snapshotOrNull, which yields null for anything but an HlsManifest or on any exception.
     */
    @Deprecated("since 4.2409.1")
    override fun onManifestChanged(eventSnippet: EventSnippet, uri: Uri, manifest: Any) {
        super.onManifestChanged(eventSnippet, uri, manifest)
    }

    override fun onVideoSizeChanged(eventSnippet: EventSnippet) {
        super.onVideoSizeChanged(eventSnippet)
    }

    override fun onRenderedFirstFrame(eventSnippet: EventSnippet) {
        super.onRenderedFirstFrame(eventSnippet)
    }

    /**
     * The from and to positions are passed on as given, and nothing here checks their order.
     */
    override fun onSeekStarted(eventSnippet: EventSnippet, fromPositionMs: Long, toPositionMs: Long) {
        super.onSeekStarted(eventSnippet, fromPositionMs, toPositionMs)
    }

    override fun onSeekFinished(eventSnippet: EventSnippet, seekLatencyMs: Long) {
        super.onSeekFinished(eventSnippet, seekLatencyMs)
    }

    override fun onClippingLoaded(eventSnippet: EventSnippet, loadLatencyMs: Long) {
        super.onClippingLoaded(eventSnippet, loadLatencyMs)
    }

    override fun onAudioTrackChanged(eventSnippet: EventSnippet) {
        super.onAudioTrackChanged(eventSnippet)
    }

    override fun onVideoTrackChanged(eventSnippet: EventSnippet) {
        super.onVideoTrackChanged(eventSnippet)
    }

    override fun onQualityChangeStarted(eventSnippet: EventSnippet) {
        super.onQualityChangeStarted(eventSnippet)
    }

    override fun onQualityChangeCompleted(eventSnippet: EventSnippet) {
        super.onQualityChangeCompleted(eventSnippet)
    }

    override fun onQualityChangeError(eventSnippet: EventSnippet, playerError: PrismPlayerException?) {
        super.onQualityChangeError(eventSnippet, playerError)
    }

    /**
     * fromIndex and toIndex are forwarded with the QualityTrack as given, and no bound check is
     * done here.
     */
    override fun onDownstreamChanged(
        eventSnippet: EventSnippet,
        qualityTrack: QualityTrack,
        fromIndex: Long,
        toIndex: Long
    ) {
        super.onDownstreamChanged(eventSnippet, qualityTrack, fromIndex, toIndex)
    }

    /**
     * onPlayerError and onLoadError remain separate callbacks, each forwarded with its possibly
     * null error.
     */
    override fun onPlayerError(eventSnippet: EventSnippet, playerError: PrismPlayerException?) {
        super.onPlayerError(eventSnippet, playerError)
    }

    override fun onLoadError(eventSnippet: EventSnippet, playerError: PrismPlayerException?) {
        super.onLoadError(eventSnippet, playerError)
    }

    override fun onUserInteraction(eventSnippet: EventSnippet, interaction: String) {
        super.onUserInteraction(eventSnippet, interaction)
    }

    override fun onBufferingStarted(eventSnippet: EventSnippet, isPlayWhenReady: Boolean) {
        super.onBufferingStarted(eventSnippet, isPlayWhenReady)
    }

    override fun onBufferingCompleted(eventSnippet: EventSnippet, isPlayWhenReady: Boolean) {
        super.onBufferingCompleted(eventSnippet, isPlayWhenReady)
    }

    /**
     * Like the other buffering callbacks, this one carries isPlayWhenReady through unchanged,
     * along with a possibly null error.
     */
    override fun onBufferingError(
        eventSnippet: EventSnippet,
        isPlayWhenReady: Boolean,
        playerError: PrismPlayerException?
    ) {
        super.onBufferingError(eventSnippet, isPlayWhenReady, playerError)
    }

    /**
     * droppedFrames is reported over elapsedMs as received, and no rate is computed here.
     */
    override fun onDroppedVideoFrames(eventSnippet: EventSnippet, droppedFrames: Int, elapsedMs: Long) {
        super.onDroppedVideoFrames(eventSnippet, droppedFrames, elapsedMs)
    }

    override fun onOrientationChanged(eventSnippet: EventSnippet) {
        super.onOrientationChanged(eventSnippet)
    }

    override fun onVolumeChanged(eventSnippet: EventSnippet) {
        super.onVolumeChanged(eventSnippet)
    }

    /**
     * This deprecated Uri overload and the MediaLoadEventInfo overloads at the end are forwarded
     * independently, so overriding one leaves the others at their defaults.
     */
    @Deprecated("Use the `onDataLoadStarted` with `MediaLoadEventInfo` parameter.")
    override fun onDataLoadStarted(context: EventSnippet, uri: Uri) {
        super.onDataLoadStarted(context, uri)
    }

    @Deprecated("Use the `onDataLoadCompleted` with `MediaLoadEventInfo` parameter.")
    override fun onDataLoadCompleted(
        context: EventSnippet,
        uri: Uri,
        networkLoaded: Boolean,
        elapsedMs: Long,
        receivedByteCount: Long,
        priority: Long,
    ) {
        super.onDataLoadCompleted(
            context,
            uri,
            networkLoaded,
            elapsedMs,
            receivedByteCount,
            priority
        )
    }

    /**
     * source is cleared after the default runs, so a subclass that needs url or headers while
     * releasing must read them before calling super.
     */
    @CallSuper
    override fun onRelease(eventSnippet: EventSnippet) {
        super.onRelease(eventSnippet)
        source = null
    }

    override fun onPowerConnectivityChanged(eventSnippet: EventSnippet) {
        super.onPowerConnectivityChanged(eventSnippet)
    }

    override fun onBatteryChanged(eventSnippet: EventSnippet) {
        super.onBatteryChanged(eventSnippet)
    }

    /**
     * accumulatedPumpTime and speed pass through untouched.
     */
    override fun onPumpingDetected(eventSnippet: EventSnippet, accumulatedPumpTime: Long, speed: Float) {
        super.onPumpingDetected(eventSnippet, accumulatedPumpTime, speed)
    }

    /**
     * Ad events and ad errors take the same plain forwarding, and source plays no part in them.
     */
    override fun onAdEvent(eventSnippet: EventSnippet, adEvent: AdEvent) {
        super.onAdEvent(eventSnippet, adEvent)
    }

    override fun onAdError(eventSnippet: EventSnippet, adErrorEvent: AdErrorEvent) {
        super.onAdError(eventSnippet, adErrorEvent)
    }

    /**
     * The normalizer mode and targetLufs are forwarded without any range check.
     */
    override fun onNormalizerConfigured(
        eventSnippet: EventSnippet,
        mode: AudioNormalizeParams.Mode,
        targetLufs: Float
    ) {
        super.onNormalizerConfigured(eventSnippet, mode, targetLufs)
    }

    @Deprecated("since 2.22.x")
    override fun onLoudnessMeasured(
        eventSnippet: EventSnippet,
        integratedLufs: Float,
        maxTruePeakDb: Float,
        shortTermMaxLufs: Float
    ) {
        super.onLoudnessMeasured(eventSnippet, integratedLufs, maxTruePeakDb, shortTermMaxLufs)
    }

    /**
     * Both snippets are forwarded in their original order, context first and then
     * eventTimeSnippet.
     */
    override fun onTimelineChanged(context: EventSnippet, eventTimeSnippet: EventSnippet) {
        super.onTimelineChanged(context, eventTimeSnippet)
    }

    /**
     * The estimate is forwarded as a raw Long, and no averaging is done here.
     */
    override fun onBandwidthEstimate(context: EventSnippet, bandwidthEstimate: Long) {
        super.onBandwidthEstimate(context, bandwidthEstimate)
    }

    override fun onDecoderInitialized(
        context: EventSnippet,
        trackType: Int,
        decoderName: String,
        initializationDurationMs: Long
    ) {
        super.onDecoderInitialized(context, trackType, decoderName, initializationDurationMs)
    }

    override fun onDecoderInputFormatChanged(context: EventSnippet, track: QualityTrack) {
        super.onDecoderInputFormatChanged(context, track)
    }

    /**
     * The ErrorInterceptor is passed through to the default along with the error count and retry
     * limit. This base does nothing with it itself.
     */
    override fun onErrorRecovered(
        context: EventSnippet,
        error: Throwable,
        errorCount: Int,
        maxRetryTime: Long,
        player: ErrorInterceptor
    ) {
        super.onErrorRecovered(context, error, errorCount, maxRetryTime, player)
    }

    override fun onUndeliveredAnalyticsEvent(context: EventSnippet, playerEvent: AnalyticsEvent) {
        super.onUndeliveredAnalyticsEvent(context, playerEvent)
    }

    /**
     * Takes the same arguments as onErrorRecovered but is forwarded separately, so a subclass can
     * tell interception from recovery by which override runs.
     */
    override fun onInterceptError(
        context: EventSnippet,
        error: Throwable,
        errorCount: Int,
        maxRetryTime: Long,
        player: ErrorInterceptor
    ) {
        super.onInterceptError(context, error, errorCount, maxRetryTime, player)
    }

    /**
     * source is kept across foreground and background switches, because neither method touches it.
     */
    override fun onForeground(context: EventSnippet) {
        super.onForeground(context)
    }

    override fun onBackground(context: EventSnippet) {
        super.onBackground(context)
    }

    /**
     * Deprecated, but still forwarded with all three values unchanged.
     */
    @Deprecated("since 4.2405.1")
    override fun onBandwidthThresholdChanged(
        context: EventSnippet,
        threshold: Long,
        measurementDurationMs: Long,
        bufferDurationMs: Long,
    ) {
        super.onBandwidthThresholdChanged(
            context,
            threshold,
            measurementDurationMs,
            bufferDurationMs
        )
    }

    /**
     * networkLoaded travels beside the MediaLoadEventInfo rather than inside it, and both are
     * forwarded as given.
     */
    override fun onDataLoadCompleted(
        context: EventSnippet,
        networkLoaded: Boolean,
        mediaLoadEventInfo: MediaLoadEventInfo
    ) {
        super.onDataLoadCompleted(context, networkLoaded, mediaLoadEventInfo)
    }

    /**
     * Paired with the completed overload above. Both take MediaLoadEventInfo in place of the
     * deprecated Uri variants.
     */
    override fun onDataLoadStarted(context: EventSnippet, mediaLoadEventInfo: MediaLoadEventInfo) {
        super.onDataLoadStarted(context, mediaLoadEventInfo)
    }
}
