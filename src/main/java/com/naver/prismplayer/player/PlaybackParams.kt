package com.naver.prismplayer.player

import com.naver.prismplayer.Media
import com.naver.prismplayer.player.quality.QualityLabels

/**
 * 플레이백 파라메터 설정 클래스
 */
data class PlaybackParams(
    // 최초 시작 bitrate
    var initialBitrate: Long = -1L,
    // 최초 시작 resolution
    var initialResolution: Int = -1,
    // ABR Point resolution
    var defaultResolution: Int = 720,
    // ABR Max resolution
    var maxResolution: Int = 1080,
    // ABR Min resolution
    var minResolution: Int = 0,
    // ABR Max bitrate
    var maxBitrate: Long = 0,
    // ABR Min bitrate
    var minBitrate: Long = 0,
    // 최소 buffer duration
    var minBufferMs: Int = 25000,
    // 최대 buffer duration
    var maxBufferMs: Int = 30000,
    // buffering 없이 시작하기 위해 필요한 buffered duration
    var bufferForPlaybackMs: Int = 2500,
    // 리버퍼링 시 필요한 buffered duration
    var bufferForPlaybackAfterRebufferMs: Int = 5000,
    var minDurationForQualityIncreaseMs: Int = 10000,
    var maxDurationForQualityDecreaseMs: Int = 25000,
    var minDurationToRetainAfterDiscardMs: Int = 25000,
    var maxDurationForCatchUpLiveLatency: Int = 2500,
    // 퍼포먼스에 대한 가중치 (0 ~ 1)
    var bandwidthFraction : Float = 0.75F,
    // 퍼포먼스가 증가 중일 때 quality 증가만 허용할 staus quo 비율 (0 ~ 1)
    var bufferedFractionToLiveEdgeForQualityIncrease : Float = 0.5F,
    // quality 재평가 시간 간격
    var minTimeBetweenBufferReevaluationMs : Long = 2000L,
    // 최대 비디오 로딩 허용 시간
    var allowedVideoJoiningTimeMs : Long = 15000L,
    var cacheStrategy: CacheStrategy = CacheStrategy.NONE,
    var cacheId: String? = null,
    var abrStrategy: AbrStrategy = AbrStrategy.BANDWIDTH,
    // 어댑티브 퀄리티 패시비티일 경우 (ex화면 사이즈에 따르지 않음)
    var passiveAdaptation : Boolean = false,
    // 화면 사이즈에 따른 ABR 활성화 여부 (false일 경우 화면 사이즈로 보정하지 않음)
    var fitToViewport : Boolean = true,
    var minDurationForSwitchToSteadyState: Long = 15000L,
    var reduceDataUsage: Boolean = true,
    var connectionTimeoutMs: Int = 8000,
    var readTimeoutMs: Int = 8000,
    var seekParams: SeekParams = SeekParams.DEFAULT,
    var preferredVideoMimeTypes: Set<String> = emptySet(),
    var lowLatencyLiveConfiguration: LowLatencyLiveConfiguration = LowLatencyLiveConfiguration.DEFAULT,
    var audioOffload: Boolean = false,
    var p2pConfiguration: PeerNetworkConfiguration = PeerNetworkConfiguration.default,
    var startAdaptiveStream : Boolean = true,
    // Load control (ExoPlayer DefaultLoadControl defaults): buffer size target in bytes (-1: by track types),
    // back buffer kept behind the position, time thresholds win over the size target
    var targetBufferBytes: Int = -1,
    var backBufferDurationMs: Int = 0,
    var prioritizeTimeOverSizeThresholds: Boolean = false,
    // bandwidth estimate to start with (-1: the meter's default)
    var maxInitialBitrate: Long = -1L,
    // further load control settings by name
    var loadControlParams: Map<String, Any?> = emptyMap(),
    // playback speed can't be changed for this playback
    var disablePlaybackSpeed: Boolean = false,
    // a stream flagged as the default quality wins over the resolution / bitrate match
    var preferDefaultQuality: Boolean = true,
    // adaptive selection stays within [minResolution, maxResolution]
    var useResolutionRange: Boolean = false,
    // a failing decoder falls back to the next one (DefaultRenderersFactory.setEnableDecoderFallback)
    var decoderFallback: Boolean = false
) {
    /**
     * The params for a low-latency DASH stream: playback starts, and resumes after a rebuffer, once one live
     * catch-up window (maxDurationForCatchUpLiveLatency) is buffered.
     */
    fun forLowLatencyDash(): PlaybackParams = copy(
        bufferForPlaybackMs = maxDurationForCatchUpLiveLatency,
        bufferForPlaybackAfterRebufferMs = maxDurationForCatchUpLiveLatency
    )

    // Declared in the class body, so equals, hashCode, toString and copy ignore it, and a copy
    // always starts with false.
    var released : Boolean = false

    // Set by the player before prepare: the media is one of several played in a row.
    var hasPlaylist: Boolean = false

    /** 선언된 initialResolution 값이나 bitrate에 따른 추정값 반환 */
    fun resolveInitialResolution() : Int {
        // Resolution wins over bitrate. Zero or negative in either field means not set.
        return when {
            initialResolution > 0 -> initialResolution
            // Only reached when initialResolution is unset and initialBitrate is positive.
            initialBitrate > 0 -> QualityLabels.bitrateToResolution(initialBitrate.toInt())
            else -> DEFAULT.initialResolution
        }
    }

    // Being a fun interface, it can be given as a lambda, e.g. PlaybackParamsFactory { media ->
    // PlaybackParams() }.
    fun interface PlaybackParamsFactory {
        fun create(media : Media): PlaybackParams
    }
    
    companion object {
        /**
         * DEFAULT is one shared instance with var fields, so changing it alters every fallback
         * that reads it.
         */
        @JvmField
        val DEFAULT = PlaybackParams()

        /**
         * 750_000 µs is 0.75 s.
         */
        const val DEFAULT_SEEK_THRESHOLD_US = 750_000L

        /**
         * For example, 2_500_000 µs / MICROS_PER_SECOND = 2 s.
         */
        const val MICROS_PER_SECOND = 1_000_000L

        const val DEFAULT_AUDIO_BITRATE = 128_000
    }
}
