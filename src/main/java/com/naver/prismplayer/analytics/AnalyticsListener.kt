package com.naver.prismplayer.analytics

import android.net.Uri
import com.naver.prismplayer.MediaLoadEventInfo
import com.naver.prismplayer.player.PrismPlayer
import com.naver.prismplayer.player.PrismPlayerException
import com.naver.prismplayer.player.ErrorInterceptor
import com.naver.prismplayer.player.PlayerEvent
import com.naver.prismplayer.player.PlayerEvent2
import com.naver.prismplayer.player.audio.AudioNormalizeParams
import com.naver.prismplayer.player.quality.QualityTrack
import com.naver.prismplayer.videoadvertise.AdErrorEvent
import com.naver.prismplayer.videoadvertise.AdEvent

/**
 * [PrismPlayer]의 Player Event Listener
 */
interface AnalyticsListener {

    //region PrismPlayer Events
    /**
     * 플레이어가 초기화되면 호출된다.
     */
    fun onInit(eventSnippet: EventSnippet, player: PrismPlayer) {}

    /**
     * 플레이어가 초기화되면 호출된다.
     */
    fun onInit(eventSnippet: EventSnippet) {}

    /**
     * Player 상태가 변경되면 호출된다.
     */
    fun onPlayerStateChanged(
        eventSnippet: EventSnippet,
        state: PrismPlayer.State,
        error: PrismPlayerException?,
    ) {
    }

    /**
     * 플레이어가 해제될 때 호출된다.
     */
    fun onRelease(eventSnippet: EventSnippet) {}
    //endregion

    //region Load Events
    /**
     * 리소스 로드를 시작할 때 호출됨
     */
    @Deprecated("Use the `onDataLoadStarted` with `MediaLoadEventInfo` parameter.")
    fun onDataLoadStarted(eventSnippet: EventSnippet, uri: Uri) {}

    /**
     * 리소스 로드를 시작할 때 호출됨
     */
    fun onDataLoadStarted(eventSnippet: EventSnippet, mediaLoadEventInfo: MediaLoadEventInfo) {
        // Forwards to the deprecated Uri overload so a listener that overrides only the old
        // signature still gets this event. Only sourceUri is passed on; the rest of
        // mediaLoadEventInfo does not reach the old overload. An override of this method that does
        // not call super stops the deprecated overload from firing for that listener.
        onDataLoadStarted(eventSnippet, mediaLoadEventInfo.uri)
    }

    /**
     * 리소스 로드를 완료했을 때 호출됨
     */
    @Deprecated("Use the `onDataLoadCompleted` with `MediaLoadEventInfo` parameter.")
    fun onDataLoadCompleted(
        eventSnippet: EventSnippet,
        uri: Uri,
        completed: Boolean,
        bytesLoaded: Long,
        loadDurationMs: Long,
        mediaDurationMs: Long
    ) {
    }

    /**
     * 리소스 로드를 완료했을 때 호출됨
     */
    fun onDataLoadCompleted(
        eventSnippet: EventSnippet,
        completed: Boolean,
        mediaLoadEventInfo: MediaLoadEventInfo
    ) {
        // Forwards to the deprecated overload so listeners that override only the old signature
        // keep receiving completions. The three Long arguments are positional and have the same
        // type, so their order is not checked by the compiler. loadedBytes must go to bytesLoaded,
        // loadTimeMs to loadDurationMs and durationMs to mediaDurationMs. Swapping any two would
        // still compile but would report wrong values. The completed flag also moves from the
        // second position here to the third in the old signature. An override that does not call
        // super stops the deprecated overload from firing.
        onDataLoadCompleted(
            eventSnippet,
            mediaLoadEventInfo.uri,
            completed,
            mediaLoadEventInfo.bytesLoaded,
            mediaLoadEventInfo.loadDurationMs,
            mediaLoadEventInfo.mediaDurationMs
        )
    }

    /**
     * 플레이어 로드 중에 오류가 발생했을 경우 호출됨
     */
    fun onLoadError(eventSnippet: EventSnippet, error: PrismPlayerException?) {}
    //endregion

    //region Buffering Events
    /**
     * 버퍼링이 시작될 때 호출됨
     */
    fun onBufferingStarted(eventSnippet: EventSnippet, isInitialBuffering: Boolean) {}

    /**
     * 버퍼링이 완료됨
     */
    fun onBufferingCompleted(eventSnippet: EventSnippet, isInitialBuffering: Boolean) {}

    /**
     * 버퍼링 도중 에러가 발생할 경우 호출됨
     */
    fun onBufferingError(
        eventSnippet: EventSnippet,
        isInitialBuffering: Boolean,
        error: PrismPlayerException?
    ) {
    }
    //endregion

    //region Seek Events
    /**
     * seek을 시작할 때 호출
     */
    fun onSeekStarted(eventSnippet: EventSnippet, fromMs: Long, toMs: Long) {}

    /**
     * seek이 끝났을 때 호출
     */
    fun onSeekFinished(eventSnippet: EventSnippet, positionMs: Long) {}

    /**
     * 현재 재생 중인 클리핑이 로딩 되었을 때 호출
     */
    fun onClippingLoaded(eventSnippet: EventSnippet, positionMs: Long) {}
    //endregion

    //region Playback Events
    /**
     * 미디어 재생이 진행될 때 호출
     */
    fun onProgress(eventSnippet: EventSnippet) {}

    /**
     * 미디어 재생이 백그라운드에서 진행될 때 호출
     */
    fun onBackground(eventSnippet: EventSnippet) {}

    /**
     * 미디어 재생이 포그그라운드에서 진행될 때 호출
     */
    fun onForeground(eventSnippet: EventSnippet) {}

    /**
     * 비디오 프레임이 drop 되었을 때 호출
     */
    fun onDroppedVideoFrames(eventSnippet: EventSnippet, droppedFrames: Int, elapsedMs: Long) {}
    //endregion

    //region LIVE Playback Events
    /**
     * 라이브 상태가 변경될 때 호출
     */
    fun onLiveStatusChanged(eventSnippet: EventSnippet) {}
    //endregion

    //region Error Events
    /**
     * MediaSource 로드 오류가 복구되고 재생을 재개할 때 발생
     */
    fun onErrorRecovered(
        eventSnippet: EventSnippet,
        error: Throwable,
        retryCount: Int,
        elapsedMs: Long,
        interceptor: ErrorInterceptor
    ) {
    }

    /**
     * MediaSource 로드 오류를 [ErrorInterceptor]가 가로챌 때 발생
     */
    fun onInterceptError(
        eventSnippet: EventSnippet,
        error: Throwable,
        retryCount: Int,
        elapsedMs: Long,
        interceptor: ErrorInterceptor
    ) {
    }

    /**
     * 재생 도중 [PrismPlayerException]이 발생하였을 경우 호출됨
     */
    fun onPlayerError(eventSnippet: EventSnippet, error: PrismPlayerException?) {}
    //endregion

    //region Update Events

    /**
     * 스냅샷 정보가 업데이트 될 때 호출됨
     */
    fun onUpdateSnapshot(eventSnippet: EventSnippet) {}

    /**
     * 각 미디어 항목 간의 재생 상태가 변경될 때 호출
     */
    fun onTimelineChanged(
        oldEventSnippet: EventSnippet,
        newEventSnippet: EventSnippet
    ) {
    }

    /**
     * 비디오 사이즈가 변경되었을 때 호출
     */
    fun onVideoSizeChanged(eventSnippet: EventSnippet) {}

    /**
     * 화면 표시(display) 모드가 변경될 때 호출
     */
    fun onDisplayModeChanged(eventSnippet: EventSnippet) {}

    /**
     * 화면 표시(display) 타입(전체화면/내장 모드)이 변경될 때 호출
     */
    fun onScreenModeChanged(eventSnippet: EventSnippet) {}

    /**
     * 미디어 재생 타입(재생/일시정지)이 변경될 때 호출
     */
    fun onPlayModeChanged(eventSnippet: EventSnippet) {}

    /**
     * 미디어 시청 타입(보던거/라이브)이 변경될 때 호출
     */
    fun onViewModeChanged(eventSnippet: EventSnippet) {}

    /**
     * 플레이어 orientation이 바뀔 때 호출
     */
    fun onOrientationChanged(eventSnippet: EventSnippet) {}

    /**
     * 배터리 상태가 변경될 때 호출
     */
    fun onBatteryChanged(eventSnippet: EventSnippet) {}

    /**
     * 전원 연결 상태가 변경될 때 호출
     */
    fun onPowerConnectivityChanged(eventSnippet: EventSnippet) {}

    /**
     * playback speed가 변경되었을 경우 발생한다.
     */
    fun onPlaybackSpeedChanged(eventSnippet: EventSnippet) {}

    /**
     * 플레이어의 음량이 변경될 때 발생한다.
     */
    fun onVolumeChanged(eventSnippet: EventSnippet) {}

    /**
     * bitrate, audio 가 변경되었을 경우 발생한다.
     */
    fun onMultiTrackChanged(eventSnippet: EventSnippet) {}

    /**
     * Like every callback in this interface, this has an empty default body. An implementer
     * overrides only the events it needs, and a new callback added here does not break existing
     * listeners. The event carries only the snippet, so any details must be read from it.
     */
    fun onVideoTrackChanged(eventSnippet: EventSnippet) {}

    fun onAudioTrackChanged(eventSnippet: EventSnippet) {}

    fun onMediaTextChanged(eventSnippet: EventSnippet) {}

    fun onCurrentPageChanged(eventSnippet: EventSnippet) {}

    /**
     * 화면 크기가 변경될 때 호출된다.
     */
    fun onViewportSizeChanged(eventSnippet: EventSnippet) {}

    /**
     * scale bias 값이 바뀌면 발생한다.
     */
    fun onScaleBiasChanged(eventSnippet: EventSnippet) {}

    /**
     * pumping 이 감지되었을 때 발생한다.
     */
    fun onPumpingDetected(eventSnippet: EventSnippet, elapsedMs: Long, rate: Float) {}

    /**
     * 라이브 타임 업데이트 되면 호출됨
     */
    fun onLiveTimeUpdated(eventSnippet: EventSnippet, positionMs: Long, realTimeMs: Long) {}

    /**
     * 라이브 메타데이터가 변경될 때 호출됨
     */
    fun onLiveMetadataChanged(eventSnippet: EventSnippet, metadata: Any) {}
    //endregion

    //region Ad Error Events
    /**
     * AD 로드 시 오류가 발생할 경우 호출됨
     */
    fun onAdError(eventSnippet: EventSnippet, adError: AdErrorEvent) {}
    //endregion

    /**
     * 광고에서 이벤트 수신시 호출됨
     */
    fun onAdEvent(eventSnippet: EventSnippet, adEvent: AdEvent) {}

    //region Block Events
    /**
     * MediaCodec의 입력 format이 변경되면 호출됨
     */
    fun onDecoderInputFormatChanged(eventSnippet: EventSnippet, track: QualityTrack) {}

    /**
     * 재생 중인 미디어 트랙이 변경되면 호출됨
     */
    fun onDownstreamChanged(
        eventSnippet: EventSnippet,
        track: QualityTrack,
        positionMs: Long,
        trackElapsedMs: Long
    ) {
    }

    /**
     * 디코더가 초기화될 때 호출됨
     */
    fun onDecoderInitialized(
        eventSnippet: EventSnippet,
        decoderIndex: Int,
        decoderName: String,
        elapsedMs: Long
    ) {
    }
    //endregion

    //region Quality Change Events
    /**
     * Quality 변경이 시작될 때 호출됨
     */
    fun onQualityChangeStarted(eventSnippet: EventSnippet) {}

    /**
     * Quality 변경이 끝났을 때 호출됨
     */
    fun onQualityChangeCompleted(eventSnippet: EventSnippet) {}

    /**
     * Quality 변경 시 에러가 발생할 경우 호출됨
     */
    fun onQualityChangeError(eventSnippet: EventSnippet, error: PrismPlayerException?) {}
    //endregion

    /**
     * 전달되지 못한 analytics 이벤트가 있을 때 발생한다
     */
    fun onUndeliveredAnalyticsEvent(eventSnippet: EventSnippet, event: PlayerEvent2) {}

    /**
     *  첫 프레임이 렌더링 되었을 때 발생한다
     */
    fun onRenderedFirstFrame(eventSnippet: EventSnippet) {}

    //region Analytics Events
    /**
     * Analytics 데이터를 초기화할 경우 호출됨
     */
    fun onReset(eventSnippet: EventSnippet) {}

    /**
     * Analytics 데이터를 초기화할 경우 호출됨
     */
    fun onReset(eventSnippet: EventSnippet, keepState: Boolean) {}

    /**
     * manifest가 변경될 경우 호출됨
     */
    @Deprecated("since 4.2409.1")
    fun onManifestChanged(eventSnippet: EventSnippet, uri: Uri, manifest: Any) {}

    /**
     * 대역폭 추정값이 갱신될 때 호출됨
     */
    fun onBandwidthEstimate(eventSnippet: EventSnippet, bandwidth: Long) {}

    /**
     * Bandwidth 임계값이 변경될 경우 호출됨
     */
    @Deprecated("since 4.2405.1")
    fun onBandwidthThresholdChanged(
        eventSnippet: EventSnippet,
        bps: Long,
        downstreamFormat: Long,
        maxValidBandwid: Long
    ) {
    }

    /**
     * Loudness 측정값을 읽을때 호출됨
     */
    @Deprecated("since 2.22.x")
    fun onLoudnessMeasured(
        eventSnippet: EventSnippet,
        loudness: Float,
        peak: Float,
        range: Float
    ) {
    }

    /**
     * 오디오 노멀라이저가 설정될 때 호출됨
     */
    fun onNormalizerConfigured(
        eventSnippet: EventSnippet,
        mode: AudioNormalizeParams.Mode,
        targetLoudness: Float
    ) {
    }

    /**
     * 새로운 UI 이벤트가 발생했을 경우 호출됨
     */
    fun onUserInteraction(eventSnippet: EventSnippet, action: String) {}
    //endregion

    //region Collector Events
    // Published by AnalyticsCollector; no listener of the SDK handles them yet, so each one is a
    // no-op until a listener overrides it. Events without a class of their own come as PlayerEvent2.
    fun onViewerInfoChanged(eventSnippet: EventSnippet) {}

    fun onStallStarted(eventSnippet: EventSnippet, event: PlayerEvent.Stalled) {}

    fun onStallEnded(eventSnippet: EventSnippet, event: PlayerEvent.Stalled) {}

    fun onSlowLoading(eventSnippet: EventSnippet, mediaLoadEventInfo: MediaLoadEventInfo) {}

    fun onLoadCanceled(eventSnippet: EventSnippet, event: PlayerEvent2.MediaLoadCanceled) {}

    fun onLoadFailed(eventSnippet: EventSnippet, event: PlayerEvent2.MediaLoadFailed) {}

    fun onAudioUnderrun(eventSnippet: EventSnippet, event: PlayerEvent2) {}

    fun onTrackSelectionChanged(eventSnippet: EventSnippet, event: PlayerEvent2) {}

    fun onWarning(eventSnippet: EventSnippet, event: PlayerEvent2) {}

    fun onRetried(eventSnippet: EventSnippet, event: PlayerEvent2) {}

    fun onBitrateSwitched(eventSnippet: EventSnippet, event: PlayerEvent2) {}

    fun onLiveLatencyMeasured(eventSnippet: EventSnippet, event: PlayerEvent2.BufferStatus) {}
    //endregion
}
