/*
 * Wraps another AnalyticsListener and forwards player analytics callbacks to it, but replaces each
 * callback's EventSnippet with a stored snapshot. Only onUpdateSnapshot sets that snapshot. It
 * keeps the raw snippet and stores a copy run through the interceptor chain, and every later
 * dispatched callback sends that copy. Before forwarding, the optional filter is checked against
 * the stored snapshot, so a missing or rejected snapshot silences every callback routed through
 * dispatch. Adding or removing interceptors re-runs the chain over the kept raw snippet, so the
 * snapshot follows the new chain without waiting for another onUpdateSnapshot. The two deprecated
 * data-load callbacks skip the snapshot, filter and interceptors and forward directly.
 */
package com.naver.prismplayer.analytics

import android.net.Uri
import com.naver.prismplayer.MediaLoadEventInfo
import com.naver.prismplayer.player.ErrorInterceptor
import com.naver.prismplayer.player.PlayerEvent2
import com.naver.prismplayer.player.PrismPlayer
import com.naver.prismplayer.player.PrismPlayerException
import com.naver.prismplayer.player.audio.AudioNormalizeParams
import com.naver.prismplayer.player.quality.QualityTrack
import com.naver.prismplayer.videoadvertise.AdErrorEvent
import com.naver.prismplayer.videoadvertise.AdEvent
import java.util.concurrent.CopyOnWriteArrayList

/**
 * 필터링 및 이벤트 스냅샷을 지원하는 AnalyticsListener 구현체입니다.
 * 
 * 이 클래스는 다음과 같은 기능을 제공합니다:
 * - 이벤트 필터링: 특정 조건을 만족하는 이벤트만 전달
 * - 이벤트 인터셉터: 이벤트 데이터 가공 및 변환
 * - 스냅샷 시스템: onUpdateSnapshot으로 받은 EventSnippet을 저장하여 모든 이벤트 전달에 사용
 * 
 * @param baseAnalytics 실제 이벤트를 처리할 대상 핸들러
 * @param filter 이벤트 필터링 함수 (null인 경우 모든 이벤트 전달)
 * @param interceptors 이벤트 데이터 가공 함수들 (기본값은 빈 리스트)
 */
open class FilterAnalytics @JvmOverloads constructor(
    private val baseAnalytics: AnalyticsListener,
    private val filter: ((EventSnippet) -> Boolean)? = null,
    interceptors: List<((EventSnippet) -> EventSnippet)> = emptyList(),
) : AnalyticsListener {

    /**
     * The constructor list is copied, so later add or remove calls never touch the caller's list.
     * With copy-on-write iteration, a fold already running keeps walking the list it started with
     * even if interceptors change at the same moment.
     */
    private val interceptors = CopyOnWriteArrayList<((EventSnippet) -> EventSnippet)>(interceptors)
    
    /** 
     * 현재 이벤트 스냅샷 - onUpdateSnapshot 이벤트 및 인터셉터 변경 시 갱신
     */
    protected var snapshot: EventSnippet? = null

    // 인터셉터 적용 전의 마지막 onUpdateSnapshot 원본
    private var rawSnapshot: EventSnippet? = null

    /**
     * 필터링된 이벤트 호출 헬퍼 메서드
     * 
     * 현재 스냅샷이 필터를 통과하면 기본 핸들러로 이벤트를 전달합니다.
     * 
     * @param block 실제 이벤트를 처리할 람다 (인터셉터가 적용된 EventSnippet 전달)
     */
    private inline fun dispatch(block: (EventSnippet) -> Unit) {
        // The incoming callback's own snippet is never consulted here. Until onUpdateSnapshot has
        // stored a snapshot, this returns early and the event is dropped without reaching
        // baseAnalytics.
        val eventSnippet = snapshot ?: return
        // The filter judges the intercepted snapshot, not the raw one, so an interceptor can
        // change whether events pass. A rejection holds for every dispatched event until the
        // snapshot is rebuilt, for example by a new onUpdateSnapshot or an interceptor change.
        if (!passesFilter(eventSnippet)) return
        // Nothing here catches exceptions, so any exception thrown by baseAnalytics propagates to
        // whoever called this FilterAnalytics callback.
        block(eventSnippet)
    }

    // 인터셉터들을 순차적으로 적용하는 확장 함수
    @Suppress("NOTHING_TO_INLINE")
    private inline infix fun EventSnippet.applyInterceptors(
        interceptor: List<((EventSnippet) -> EventSnippet)>
    ): EventSnippet {
        // Left fold in list order: for interceptors [a, b] and snippet s the result is b(a(s)), so
        // each interceptor receives the previous one's output. An empty list returns the receiver
        // itself unchanged.
        return interceptor.fold(this) { snippet, interceptor ->
            interceptor(snippet)
        }
    }

    /**
     * 인터셉터를 순차적으로 적용하여 EventSnippet을 가공합니다.
     */
    private fun intercept(eventSnippet: EventSnippet): EventSnippet {
        // Reads the live interceptor list, so the result depends on every add or remove call made
        // before this point.
        return eventSnippet applyInterceptors interceptors
    }

    /**
     * 필터를 통과할 수 있는지 확인합니다.
     * 필터가 설정되어 있지 않다면 항상 통과합니다.
     */
    private fun passesFilter(eventSnippet: EventSnippet): Boolean {
        // A null filter means every snapshot passes; otherwise the filter's Boolean result decides
        // on its own.
        return filter == null || filter(eventSnippet)
    }

    /**
     * 스냅샷을 갱신합니다. 인터셉터가 적용된 후 저장합니다.
     */
    private fun refreshSnapshot(eventSnippet: EventSnippet) {
        // Interceptors run before anything is assigned. If one throws, neither snapshot nor
        // rawSnapshot changes and both keep their previous values.
        snapshot = intercept(eventSnippet)
        // The unintercepted snippet is kept so that an interceptor change can rebuild from the
        // source. Rebuilding from snapshot instead would apply the existing interceptors a second
        // time.
        rawSnapshot = eventSnippet
    }

    // region 기존 AnalyticsListener API 호환성 유지

    /**
     * @see AnalyticsListener.onDataLoadCompleted
     */
    @Deprecated("Use the `onDataLoadCompleted` with `MediaLoadEventInfo` parameter.")
    override fun onDataLoadCompleted(
        eventSnippet: EventSnippet,
        uri: Uri,
        isRetry: Boolean,
        loadByteSize: Long,
        loadDurationMs: Long,
        availableDurationMs: Long
    ) {
        // Deprecated path: the caller's snippet goes straight to baseAnalytics with no filter, no
        // interceptors and no snapshot requirement, so it is delivered even before the first
        // onUpdateSnapshot.
        baseAnalytics.onDataLoadCompleted(
            eventSnippet,
            uri,
            isRetry,
            loadByteSize,
            loadDurationMs,
            availableDurationMs
        )
    }

    /**
     * @see AnalyticsListener.onDataLoadStarted
     */
    @Deprecated("Use the `onDataLoadStarted` with `MediaLoadEventInfo` parameter.")
    override fun onDataLoadStarted(eventSnippet: EventSnippet, uri: Uri) {
        // Same direct pass-through as the deprecated load-completed variant; the filter and the
        // stored snapshot play no part.
        baseAnalytics.onDataLoadStarted(eventSnippet, uri)
    }

    // endregion

    // region 라이프사이클 이벤트
    /**
     * @see AnalyticsListener.onUpdateSnapshot
     */
    override fun onUpdateSnapshot(eventSnippet: EventSnippet) {
        // 스냅샷 갱신을 먼저 수행
        refreshSnapshot(eventSnippet)
        
        // 기본 핸들러로 이벤트 전달
        dispatch { snippet ->
            baseAnalytics.onUpdateSnapshot(snippet)
        }
    }

    /**
     * @see AnalyticsListener.onInit
     */
    override fun onInit(eventSnippet: EventSnippet) {
        // As with every dispatched event, the argument snippet is discarded in favor of the stored
        // snapshot. An onInit that arrives before any onUpdateSnapshot is dropped.
        dispatch { snippet ->
            baseAnalytics.onInit(snippet)
        }
    }

    /**
     * @see AnalyticsListener.onInit
     */
    override fun onInit(eventSnippet: EventSnippet, player: PrismPlayer) {
        // The player reference is forwarded as received; only the snippet is swapped.
        dispatch { snippet ->
            baseAnalytics.onInit(snippet, player)
        }
    }

    /**
     * @see AnalyticsListener.onReset
     */
    override fun onReset(eventSnippet: EventSnippet) {
        // Dispatched with the current snapshot. Reset does not clear snapshot or rawSnapshot, so
        // events after a reset still carry the last stored snippet.
        dispatch { snippet ->
            baseAnalytics.onReset(snippet)
        }
    }

    /**
     * @see AnalyticsListener.onReset
     */
    override fun onReset(eventSnippet: EventSnippet, full: Boolean) {
        // The full flag is forwarded untouched, and this overload also leaves the stored snapshot
        // in place.
        dispatch { snippet ->
            baseAnalytics.onReset(snippet, full)
        }
    }



    /**
     * @see AnalyticsListener.onRelease
     */
    override fun onRelease(eventSnippet: EventSnippet) {
        // Release leaves both snapshot fields set, so if this instance receives further events it
        // keeps forwarding them with the last snapshot.
        dispatch { snippet ->
            baseAnalytics.onRelease(snippet)
        }
    }

    // endregion

    // region 재생 상태 이벤트
    /**
     * @see AnalyticsListener.onPlayerStateChanged
     */
    override fun onPlayerStateChanged(
        eventSnippet: EventSnippet,
        state: PrismPlayer.State,
        causeException: PrismPlayerException?
    ) {
        // state and the nullable causeException are forwarded as received. A state change blocked
        // by the filter is not queued or replayed later.
        dispatch { snippet ->
            baseAnalytics.onPlayerStateChanged(snippet, state, causeException)
        }
    }

    /**
     * @see AnalyticsListener.onPlaybackSpeedChanged
     */
    override fun onPlaybackSpeedChanged(eventSnippet: EventSnippet) {
        // This callback carries no extra argument, so baseAnalytics sees the speed only through
        // the snapshot. That is the last onUpdateSnapshot value, not the snippet passed to this
        // method.
        dispatch { snippet ->
            baseAnalytics.onPlaybackSpeedChanged(snippet)
        }
    }

    /**
     * @see AnalyticsListener.onProgress
     */
    override fun onProgress(eventSnippet: EventSnippet) {
        // Each progress call checks the filter again against the same snapshot. The interceptors
        // do not run here; they run only inside refreshSnapshot.
        dispatch { snippet ->
            baseAnalytics.onProgress(snippet)
        }
    }

    /**
     * @see AnalyticsListener.onBackground
     */
    override fun onBackground(eventSnippet: EventSnippet) {
        // Gated by the same snapshot and filter check as every other dispatched event.
        dispatch { snippet ->
            baseAnalytics.onBackground(snippet)
        }
    }

    /**
     * @see AnalyticsListener.onForeground
     */
    override fun onForeground(eventSnippet: EventSnippet) {
        // Like the background transition, this is dropped while no snapshot exists.
        dispatch { snippet ->
            baseAnalytics.onForeground(snippet)
        }
    }

    // endregion

    // region 버퍼링 이벤트
    /**
     * @see AnalyticsListener.onBufferingStarted
     */
    override fun onBufferingStarted(eventSnippet: EventSnippet, orphanReconnect: Boolean) {
        // orphanReconnect is passed through, but the filter cannot use it because the filter only
        // receives the snapshot.
        dispatch { snippet ->
            baseAnalytics.onBufferingStarted(snippet, orphanReconnect)
        }
    }

    /**
     * @see AnalyticsListener.onBufferingCompleted
     */
    override fun onBufferingCompleted(eventSnippet: EventSnippet, orphanReconnect: Boolean) {
        // Completion is filtered separately from start. If the filter result changes between the
        // two calls, baseAnalytics can receive one without the other.
        dispatch { snippet ->
            baseAnalytics.onBufferingCompleted(snippet, orphanReconnect)
        }
    }

    /**
     * @see AnalyticsListener.onBufferingError
     */
    override fun onBufferingError(
        eventSnippet: EventSnippet,
        orphanReconnect: Boolean,
        error: PrismPlayerException?
    ) {
        // The nullable error and the orphanReconnect flag are forwarded exactly as received.
        dispatch { snippet ->
            baseAnalytics.onBufferingError(snippet, orphanReconnect, error)
        }
    }

    /**
     * @see AnalyticsListener.onRenderedFirstFrame
     */
    override fun onRenderedFirstFrame(eventSnippet: EventSnippet) {
        // Forwarded with the snapshot in place of the argument snippet.
        dispatch { snippet ->
            baseAnalytics.onRenderedFirstFrame(snippet)
        }
    }

    /**
     * @see AnalyticsListener.onDroppedVideoFrames
     */
    override fun onDroppedVideoFrames(
        eventSnippet: EventSnippet,
        droppedFrames: Int,
        elapsedNowMs: Long
    ) {
        // droppedFrames and elapsedNowMs are passed unmodified; nothing is summed or buffered in
        // this class.
        dispatch { snippet ->
            baseAnalytics.onDroppedVideoFrames(snippet, droppedFrames, elapsedNowMs)
        }
    }

    // endregion

    // region 에러 이벤트
    /**
     * @see AnalyticsListener.onPlayerError
     */
    override fun onPlayerError(eventSnippet: EventSnippet, error: PrismPlayerException?) {
        // Player errors get no special treatment: a missing or rejected snapshot drops them like
        // any other event.
        dispatch { snippet ->
            baseAnalytics.onPlayerError(snippet, error)
        }
    }

    /**
     * @see AnalyticsListener.onLoadError
     */
    override fun onLoadError(eventSnippet: EventSnippet, error: PrismPlayerException?) {
        // The nullable error is forwarded as received.
        dispatch { snippet ->
            baseAnalytics.onLoadError(snippet, error)
        }
    }

    /**
     * @see AnalyticsListener.onInterceptError
     */
    override fun onInterceptError(
        eventSnippet: EventSnippet,
        error: Throwable,
        nextRetryPos: Int,
        nextRetryTime: Long,
        interceptor: ErrorInterceptor
    ) {
        // Retry position, retry time and the ErrorInterceptor instance pass through. That
        // ErrorInterceptor has no relation to the snippet interceptors held by this class.
        dispatch { snippet ->
            baseAnalytics.onInterceptError(
                snippet,
                error,
                nextRetryPos,
                nextRetryTime,
                interceptor
            )
        }
    }

    /**
     * @see AnalyticsListener.onErrorRecovered
     */
    override fun onErrorRecovered(
        eventSnippet: EventSnippet,
        error: Throwable,
        absRetryPos: Int,
        elapsedNowMs: Long,
        interceptor: ErrorInterceptor
    ) {
        // Same pass-through shape as onInterceptError, this time carrying absRetryPos and
        // elapsedNowMs.
        dispatch { snippet ->
            baseAnalytics.onErrorRecovered(
                snippet,
                error,
                absRetryPos,
                elapsedNowMs,
                interceptor
            )
        }
    }

    // endregion

    // region 미디어 데이터 이벤트
    /**
     * @see AnalyticsListener.onDataLoadStarted
     */
    override fun onDataLoadStarted(
        eventSnippet: EventSnippet,
        mediaLoadEventInfo: MediaLoadEventInfo
    ) {
        // Unlike the deprecated Uri overload, this variant needs a stored snapshot and must pass
        // the filter.
        dispatch { snippet ->
            baseAnalytics.onDataLoadStarted(snippet, mediaLoadEventInfo)
        }
    }

    /**
     * @see AnalyticsListener.onDataLoadCompleted
     */
    override fun onDataLoadCompleted(
        eventSnippet: EventSnippet,
        contentUpdated: Boolean,
        mediaLoadEventInfo: MediaLoadEventInfo
    ) {
        // contentUpdated and mediaLoadEventInfo are forwarded unchanged.
        dispatch { snippet ->
            baseAnalytics.onDataLoadCompleted(snippet, contentUpdated, mediaLoadEventInfo)
        }
    }

    /**
     * @see AnalyticsListener.onLiveMetadataChanged
     */
    override fun onLiveMetadataChanged(eventSnippet: EventSnippet, metadata: Any) {
        // metadata is typed Any and is handed over without inspection.
        dispatch { snippet ->
            baseAnalytics.onLiveMetadataChanged(snippet, metadata)
        }
    }

    /**
     * @see AnalyticsListener.onLiveStatusChanged
     */
    override fun onLiveStatusChanged(eventSnippet: EventSnippet) {
        // Only the snippet differs from the incoming call: the stored snapshot replaces it.
        dispatch { snippet ->
            baseAnalytics.onLiveStatusChanged(snippet)
        }
    }

    /**
     * @see AnalyticsListener.onLiveTimeUpdated
     */
    override fun onLiveTimeUpdated(eventSnippet: EventSnippet, mediaDurationMs: Long,
        liveStatusTimeOffsetMs: Long
    ) {
        // Both timing values go through as received; only the snippet is replaced.
        dispatch { snippet ->
            baseAnalytics.onLiveTimeUpdated(snippet, mediaDurationMs, liveStatusTimeOffsetMs)
        }
    }

    /**
     * @see AnalyticsListener.onManifestChanged
     */
    override fun onManifestChanged(eventSnippet: EventSnippet, uri: Uri, manifest: Any) {
        // uri and manifest are forwarded without inspection.
        dispatch { snippet ->
            baseAnalytics.onManifestChanged(snippet, uri, manifest)
        }
    }

    // endregion

    // region 트랙/스트림 이벤트
    /**
     * @see AnalyticsListener.onAudioTrackChanged
     */
    override fun onAudioTrackChanged(eventSnippet: EventSnippet) {
        // Any audio track detail in the argument snippet is lost; baseAnalytics receives the
        // stored snapshot.
        dispatch { snippet ->
            baseAnalytics.onAudioTrackChanged(snippet)
        }
    }

    /**
     * @see AnalyticsListener.onVideoTrackChanged
     */
    override fun onVideoTrackChanged(eventSnippet: EventSnippet) {
        // Same rule as the audio track change: the stored snapshot stands in for the argument
        // snippet.
        dispatch { snippet ->
            baseAnalytics.onVideoTrackChanged(snippet)
        }
    }

    /**
     * @see AnalyticsListener.onMediaTextChanged
     */
    override fun onMediaTextChanged(eventSnippet: EventSnippet) {
        // Dispatched through the shared snapshot and filter check.
        dispatch { snippet ->
            baseAnalytics.onMediaTextChanged(snippet)
        }
    }

    /**
     * @see AnalyticsListener.onMultiTrackChanged
     */
    override fun onMultiTrackChanged(eventSnippet: EventSnippet) {
        // Dispatched through the shared snapshot and filter check.
        dispatch { snippet ->
            baseAnalytics.onMultiTrackChanged(snippet)
        }
    }

    /**
     * @see AnalyticsListener.onDownstreamChanged
     */
    override fun onDownstreamChanged(
        eventSnippet: EventSnippet,
        track: QualityTrack,
        mediaStartTimeMs: Long,
        mediaEndTimeMs: Long
    ) {
        // The QualityTrack and the media start and end times are forwarded as received.
        dispatch { snippet ->
            baseAnalytics.onDownstreamChanged(
                snippet,
                track,
                mediaStartTimeMs,
                mediaEndTimeMs
            )
        }
    }

    /**
     * @see AnalyticsListener.onQualityChangeStarted
     */
    override fun onQualityChangeStarted(eventSnippet: EventSnippet) {
        // Start and completion of a quality change are filtered independently, like the buffering
        // pair.
        dispatch { snippet ->
            baseAnalytics.onQualityChangeStarted(snippet)
        }
    }

    /**
     * @see AnalyticsListener.onQualityChangeCompleted
     */
    override fun onQualityChangeCompleted(eventSnippet: EventSnippet) {
        // May reach baseAnalytics without a matching start if the filter result changed in
        // between.
        dispatch { snippet ->
            baseAnalytics.onQualityChangeCompleted(snippet)
        }
    }

    /**
     * @see AnalyticsListener.onQualityChangeError
     */
    override fun onQualityChangeError(eventSnippet: EventSnippet, error: PrismPlayerException?) {
        // The nullable error is forwarded as received.
        dispatch { snippet ->
            baseAnalytics.onQualityChangeError(snippet, error)
        }
    }

    /**
     * @see AnalyticsListener.onDecoderInitialized
     */
    override fun onDecoderInitialized(
        eventSnippet: EventSnippet,
        trackType: Int,
        decoderName: String,
        initializedTimestampMs: Long
    ) {
        // trackType, decoderName and the timestamp pass through unchanged.
        dispatch { snippet ->
            baseAnalytics.onDecoderInitialized(
                snippet,
                trackType,
                decoderName,
                initializedTimestampMs
            )
        }
    }

    /**
     * @see AnalyticsListener.onDecoderInputFormatChanged
     */
    override fun onDecoderInputFormatChanged(
        eventSnippet: EventSnippet,
        track: QualityTrack
    ) {
        // The QualityTrack is forwarded as received.
        dispatch { snippet ->
            baseAnalytics.onDecoderInputFormatChanged(snippet, track)
        }
    }

    // endregion

    // region 특수 모드 이벤트
    /**
     * @see AnalyticsListener.onDisplayModeChanged
     */
    override fun onDisplayModeChanged(eventSnippet: EventSnippet) {
        // Dispatched with the stored snapshot.
        dispatch { snippet ->
            baseAnalytics.onDisplayModeChanged(snippet)
        }
    }

    /**
     * @see AnalyticsListener.onOrientationChanged
     */
    override fun onOrientationChanged(eventSnippet: EventSnippet) {
        // Dispatched with the stored snapshot.
        dispatch { snippet ->
            baseAnalytics.onOrientationChanged(snippet)
        }
    }

    /**
     * @see AnalyticsListener.onPlayModeChanged
     */
    override fun onPlayModeChanged(eventSnippet: EventSnippet) {
        // Dispatched with the stored snapshot.
        dispatch { snippet ->
            baseAnalytics.onPlayModeChanged(snippet)
        }
    }

    /**
     * @see AnalyticsListener.onScreenModeChanged
     */
    override fun onScreenModeChanged(eventSnippet: EventSnippet) {
        // Dispatched with the stored snapshot.
        dispatch { snippet ->
            baseAnalytics.onScreenModeChanged(snippet)
        }
    }

    /**
     * @see AnalyticsListener.onViewModeChanged
     */
    override fun onViewModeChanged(eventSnippet: EventSnippet) {
        // Dispatched with the stored snapshot.
        dispatch { snippet ->
            baseAnalytics.onViewModeChanged(snippet)
        }
    }

    /**
     * @see AnalyticsListener.onScaleBiasChanged
     */
    override fun onScaleBiasChanged(eventSnippet: EventSnippet) {
        // Dispatched with the stored snapshot.
        dispatch { snippet ->
            baseAnalytics.onScaleBiasChanged(snippet)
        }
    }

    // endregion

    // region 시스템 이벤트
    /**
     * @see AnalyticsListener.onBandwidthEstimate
     */
    override fun onBandwidthEstimate(
        eventSnippet: EventSnippet,
        updateNetworkBandwidth: Long
    ) {
        // The bandwidth value is forwarded as received.
        dispatch { snippet ->
            baseAnalytics.onBandwidthEstimate(snippet, updateNetworkBandwidth)
        }
    }

    /**
     * @see AnalyticsListener.onBandwidthThresholdChanged
     */
    override fun onBandwidthThresholdChanged(
        eventSnippet: EventSnippet,
        currentBandwidth: Long,
        previousThreshold: Long,
        currentThreshold: Long
    ) {
        // All three bandwidth values pass through, and nothing here compares them.
        dispatch { snippet ->
            baseAnalytics.onBandwidthThresholdChanged(
                snippet,
                currentBandwidth,
                previousThreshold,
                currentThreshold
            )
        }
    }

    /**
     * @see AnalyticsListener.onBatteryChanged
     */
    override fun onBatteryChanged(eventSnippet: EventSnippet) {
        // Any battery detail in the argument snippet is not forwarded; only the stored snapshot
        // is.
        dispatch { snippet ->
            baseAnalytics.onBatteryChanged(snippet)
        }
    }

    /**
     * @see AnalyticsListener.onPowerConnectivityChanged
     */
    override fun onPowerConnectivityChanged(eventSnippet: EventSnippet) {
        // Dispatched with the stored snapshot.
        dispatch { snippet ->
            baseAnalytics.onPowerConnectivityChanged(snippet)
        }
    }

    /**
     * @see AnalyticsListener.onCurrentPageChanged
     */
    override fun onCurrentPageChanged(eventSnippet: EventSnippet) {
        // Dispatched with the stored snapshot.
        dispatch { snippet ->
            baseAnalytics.onCurrentPageChanged(snippet)
        }
    }

    /**
     * @see AnalyticsListener.onViewportSizeChanged
     */
    override fun onViewportSizeChanged(eventSnippet: EventSnippet) {
        // Dispatched with the stored snapshot.
        dispatch { snippet ->
            baseAnalytics.onViewportSizeChanged(snippet)
        }
    }

    // endregion

    // region 사용자 상호작용
    /**
     * @see AnalyticsListener.onUserInteraction
     */
    override fun onUserInteraction(
        eventSnippet: EventSnippet,
        action: String
    ) {
        // The action string is forwarded unchanged; the filter never sees it.
        dispatch { snippet ->
            baseAnalytics.onUserInteraction(snippet, action)
        }
    }

    // endregion

    // region 광고 관련 이벤트
    /**
     * @see AnalyticsListener.onAdError
     */
    override fun onAdError(eventSnippet: EventSnippet, adError: AdErrorEvent) {
        // The AdErrorEvent is forwarded as received.
        dispatch { snippet ->
            baseAnalytics.onAdError(snippet, adError)
        }
    }

    /**
     * @see AnalyticsListener.onAdEvent
     */
    override fun onAdEvent(eventSnippet: EventSnippet, adEvent: AdEvent) {
        // The AdEvent is forwarded as received, under the same filter as playback events.
        dispatch { snippet ->
            baseAnalytics.onAdEvent(snippet, adEvent)
        }
    }

    // endregion

    // region 기타 이벤트
    /**
     * @see AnalyticsListener.onLoudnessMeasured
     */
    override fun onLoudnessMeasured(
        eventSnippet: EventSnippet,
        rms: Float,
        peak: Float,
        gain: Float
    ) {
        // rms, peak and gain pass through without conversion.
        dispatch { snippet ->
            baseAnalytics.onLoudnessMeasured(snippet, rms, peak, gain)
        }
    }

    /**
     * @see AnalyticsListener.onPumpingDetected
     */
    override fun onPumpingDetected(
        eventSnippet: EventSnippet,
        mediaAudioDurationMs: Long,
        mediaVolumePercent: Float
    ) {
        // The duration and volume percent are forwarded unchanged.
        dispatch { snippet ->
            baseAnalytics.onPumpingDetected(snippet, mediaAudioDurationMs, mediaVolumePercent)
        }
    }

    /**
     * @see AnalyticsListener.onVideoSizeChanged
     */
    override fun onVideoSizeChanged(
        eventSnippet: EventSnippet
    ) {
        // Dispatched with the stored snapshot.
        dispatch { snippet ->
            baseAnalytics.onVideoSizeChanged(snippet)
        }
    }

    /**
     * @see AnalyticsListener.onVolumeChanged
     */
    override fun onVolumeChanged(eventSnippet: EventSnippet) {
        // Dispatched with the stored snapshot.
        dispatch { snippet ->
            baseAnalytics.onVolumeChanged(snippet)
        }
    }

    /**
     * @see AnalyticsListener.onClippingLoaded
     */
    override fun onClippingLoaded(
        eventSnippet: EventSnippet,
        durationMs: Long
    ) {
        // durationMs is forwarded as received.
        dispatch { snippet ->
            baseAnalytics.onClippingLoaded(snippet, durationMs)
        }
    }

    /**
     * @see AnalyticsListener.onUndeliveredAnalyticsEvent
     */
    override fun onUndeliveredAnalyticsEvent(
        eventSnippet: EventSnippet,
        event: PlayerEvent2
    ) {
        // Events reported as undelivered still need a stored snapshot and must pass the filter
        // before they reach baseAnalytics.
        dispatch { snippet ->
            baseAnalytics.onUndeliveredAnalyticsEvent(snippet, event)
        }
    }

    /**
     * @see AnalyticsListener.onTimelineChanged
     */
    override fun onTimelineChanged(
        oldEventSnippet: EventSnippet,
        newEventSnippet: EventSnippet
    ) {
        // 이전 스니펫은 그대로, 새 스니펫 자리에는 현재 스냅샷 전달
        dispatch { snippet ->
            baseAnalytics.onTimelineChanged(oldEventSnippet, snippet)
        }
    }

    /**
     * @see AnalyticsListener.onNormalizerConfigured
     */
    override fun onNormalizerConfigured(
        eventSnippet: EventSnippet,
        mode: AudioNormalizeParams.Mode,
        targetLoudness: Float,
    ) {
        // mode and targetLoudness are forwarded as received.
        dispatch { snippet ->
            baseAnalytics.onNormalizerConfigured(snippet, mode, targetLoudness)
        }
    }

    // endregion

    // region 인터셉터 관리
    fun addInterceptors(vararg interceptor: ((EventSnippet) -> EventSnippet)) {
        // Array elements are appended in order, so new interceptors run after the existing ones.
        // Adding the same function twice makes it run twice. The rebuilt snapshot is stored but
        // not sent to baseAnalytics; base only sees it with the next dispatched event.
        this.interceptors += interceptor
        // 동일한 스냅샷으로 갱신하여 변화 반영
        rawSnapshot?.let { refreshSnapshot(it) }
    }

    /**
     * Matching uses the functions' equals. A separately created lambda with the same body is not
     * equal to the one that was added, so it removes nothing.
     */
    fun removeInterceptors(vararg interceptor: ((EventSnippet) -> EventSnippet)) {
        // removeAll with a set drops every occurrence of each given function, duplicates included,
        // and ignores functions that are not in the list. If no onUpdateSnapshot has arrived yet,
        // nothing is rebuilt, and the change takes effect when the first one arrives.
        this.interceptors -= interceptor.toSet()
        // 동일한 스냅샷으로 갱신하여 변화 반영
        rawSnapshot?.let { refreshSnapshot(it) }
    }
    // endregion
}
