/*
 * Lists player capabilities, each with a maturity state and optional sub-features, and decides at
 * runtime which ones are usable. isSupported settles a few entries through the reflection probes
 * or fixed exclusions. Any other entry with sub-features is supported when at least one
 * sub-feature is, checked recursively, and leaf entries fall back to their state. The companion
 * computes SUPPORTED_FEATURES under a lock, caches it, and leaves out entries that need explicit
 * activation.
 */
package com.naver.prismplayer

import java.util.EnumSet
import kotlin.jvm.JvmStatic

/**
 * 런타임 기능 사용 여부 판단을 위한 확인용 타입 정의.
 *
 * [isSupported] 에서 따로 판단하지 않는 기능은 [state]가 STABLE, EXPERIMENTAL 일때만 사용 가능한 기능으로 판단한다.
 * STABLE:       테스트가 완료된 안정화 기능.(ex. 동영샹 재생)
 * EXPERIMENTAL: 사용 가능조건을 충족했을 경우 사용할 수 있는 기능.(ex. VR perspective)
 * UNSUPPORTED:  사용 가능조건을 충족하더라도 해당 플래폼에서 사용하지 않는 기능.(ex. CODEC_REUSE)
 */
enum class Feature(val state: FeatureState = FeatureState.STABLE, val subFeatures: List<Feature> = emptyList()) {
    /**
     * Gaudio용 AudioProcessor 구현체. AudioProcessor 하위기능.
     */
    GAUDIO_AUDIO_PROCESSOR,
    AUDIO_PROCESSOR(subFeatures = listOf(GAUDIO_AUDIO_PROCESSOR)),
    MD360,
    PLAYBACK_CACHE,
    OFFLINE_PLAYBACK(FeatureState.EXPERIMENTAL),
    /**
     * Because this entry has sub-features, its own EXPERIMENTAL state is never checked. It is
     * supported whenever the STABLE PLAYBACK_CACHE is, but it is still removed from
     * SUPPORTED_FEATURES.
     */
    MEDIA_SEQUENCE_CACHE_KEY(FeatureState.EXPERIMENTAL, listOf(PLAYBACK_CACHE,OFFLINE_PLAYBACK)),
    CODEC_REUSE(FeatureState.UNSUPPORTED),
    CHUNKLESS_PREPARATION,
    HLS_TEMPLATE,
    HLS_FAST_CONVERT,
    HLS_MANIFEST_REORDER,
    /**
     * TEST leaves fail isStableOrExperimental, so they are never reported as supported.
     */
    INDEPENDENT_SEGMENTS(FeatureState.TEST),
    CRONET_SUPPORT,
    TRICK_AUDIO_INTO_VIDEO(FeatureState.TEST),
    SEAMLESS_AV_TRANSITION(subFeatures = listOf(TRICK_AUDIO_INTO_VIDEO)),
    /**
     * This is supported even though CODEC_REUSE always returns false, because one supported
     * sub-feature such as PLAYBACK_CACHE is enough.
     */
    ULTRA_FAST_PLAYING(subFeatures = listOf(PLAYBACK_CACHE, CODEC_REUSE, HLS_TEMPLATE, HLS_FAST_CONVERT, HLS_MANIFEST_REORDER, CHUNKLESS_PREPARATION)),
    ULTRA_LOW_LATENCY,

    //screen services
    VIDEO_AD,
    GLAD,
    AD(subFeatures = listOf(VIDEO_AD, GLAD)),
    GOOGLE_CAST,
    MEDIA_CAST(subFeatures = listOf(GOOGLE_CAST)),

    //streaming services
    SHLS,
    BOLA(FeatureState.NOT_IMPLEMENTED_YET),
    /**
     * BOLA is NOT_IMPLEMENTED_YET and is the only sub-feature here, so ABR_ALGORITHM is
     * unsupported as well.
     */
    ABR_ALGORITHM(subFeatures = listOf(BOLA)),

    //performance tuning
    TRACE_PLAYBACK_START_TIME(FeatureState.TEST),

    //==================================================================================================================
    //decoders
    //==================================================================================================================
    VIDEO_HW_DECODER,
    VIDEO_SW_DECODER,
    AUDIO_HW_DECODER,
    AUDIO_SW_DECODER,
    DECODER(subFeatures = listOf(VIDEO_HW_DECODER, VIDEO_SW_DECODER, AUDIO_HW_DECODER, AUDIO_SW_DECODER)),

    //==================================================================================================================
    //players
    //==================================================================================================================
    EXO,
    OEM(FeatureState.TEST),
    PLAYER(subFeatures = listOf(EXO, OEM)),

    //augmented reality features
    VR_PERSPECTIVE(FeatureState.EXPERIMENTAL),

    //audio
    DVA_VIDEO_FILTER(FeatureState.TEST),
    ACTIVE_PREPARATION(FeatureState.TEST),
    DOLBY_DVA,
    /**
     * DOLBY_DVA is always false in isSupported, so IMMERSIVE, which depends only on it, is
     * unsupported too.
     */
    IMMERSIVE(subFeatures = listOf(DOLBY_DVA)),

    HTTP_DUMP(FeatureState.TEST),

    AUDIO_DUMP(FeatureState.TEST),

    P2P(FeatureState.EXPERIMENTAL),

    // PrismPlayer에서 제공하는 기본 ErrorInterceptor를 사용할지 여부.
    DEFAULT_ERROR_INTERCEPTOR,

    REPORT_HLS_MANIFEST_LOADED(FeatureState.TEST),

    PROGRESSIVE_SUBTITLE,
    ;

    private fun isStableOrExperimental(): Boolean = state == FeatureState.STABLE || state == FeatureState.EXPERIMENTAL

    @Suppress("ComplexMethod")
    internal fun isSupported(): Boolean {

        return when (this) {
            GAUDIO_AUDIO_PROCESSOR -> hasGaudioAudioProcessor()
            MD360 -> isMd360Supported()
            // These two are excluded whatever their state, so DOLBY_DVA reads as unsupported even
            // though it is STABLE.
            DOLBY_DVA, CODEC_REUSE -> false
            P2P -> hasPeerNetworkPlayerFactory()
            else -> {
                if (subFeatures.isNotEmpty()) {
                    // The parent's own state is ignored in this branch. For example, AD is
                    // supported if either VIDEO_AD or GLAD is.
                    subFeatures.filter { it.isSupported() }.size > 0
                } else {
                    isStableOrExperimental()
                }
            }
        }
    }

    internal companion object {
        private var supportedFeatures = setOf<Feature>()
        // SUPPORTED_FEATURES 에서 제외되는 기능
        private val featuresToActivate = EnumSet.of(
            OFFLINE_PLAYBACK,
            MEDIA_SEQUENCE_CACHE_KEY
        )

        @JvmStatic
        val SUPPORTED_FEATURES: Set<Feature>
            @Synchronized get() {
                // An empty set means the value has not been computed yet. If no feature were
                // supported, the filter would run again on every read. @Synchronized keeps
                // concurrent first reads from computing it twice.
                if (supportedFeatures.isEmpty()) {
                    supportedFeatures = values()
                        .filter { it.isSupported() && !featuresToActivate.contains(it) }
                        .toSet()
                }
                return supportedFeatures
            }

    }
}
