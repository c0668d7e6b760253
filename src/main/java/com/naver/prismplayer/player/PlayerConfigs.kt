package com.naver.prismplayer.player

object PlayerConfigs {

    /**
     * A copy of PlaybackParams.DEFAULT with every field as it is.
     */
    @JvmStatic
    fun createDefaultConfig(): PlaybackParams = PlaybackParams.DEFAULT.copy()

    /**
     * A null config falls back to PlaybackParams.DEFAULT. This differs from createDefaultConfig
     * in the buffer and quality-switch durations (10000 / 1000 ms) and the 0.6f bandwidth fraction.
     */
    @JvmStatic
    @JvmOverloads
    fun withDefaults(config: PlaybackParams? = null): PlaybackParams =
        (config ?: PlaybackParams.DEFAULT).copy(
            minBufferMs = 10000,
            maxBufferMs = 10000,
            bufferForPlaybackMs = 1000,
            bufferForPlaybackAfterRebufferMs = 1000,
            minDurationForQualityIncreaseMs = 1000,
            maxDurationForQualityDecreaseMs = 1000,
            bandwidthFraction = 0.6f
        )
}
