/*
 * Pairs an optional video configuration with a required audio configuration. The Builder collects
 * both through chaining setters, and build() assembles them into one value.
 */
package com.navercorp.vtech.broadcast.record

data class EncodingConfig(
        val videoConfig: VideoEncodingConfig?,
        val audioConfig: AudioEncodingConfig
) {
    class Builder {
        private var audioConfig: AudioEncodingConfig? = null
        private var videoConfig: VideoEncodingConfig? = null

        fun audioConfig(audioConfig: AudioEncodingConfig) = apply { this.audioConfig = audioConfig }

        fun build(): EncodingConfig {
            // An audio configuration is mandatory; video is optional.
            checkNotNull(audioConfig)
            // When audioConfig() was never called, checkNotNull throws IllegalStateException
            // before this point, so the !! below cannot meet null.
            return EncodingConfig(
                    videoConfig,
                    audioConfig!!
            )
        }

        fun videoConfig(videoConfig: VideoEncodingConfig) = apply { this.videoConfig = videoConfig }
    }
}
