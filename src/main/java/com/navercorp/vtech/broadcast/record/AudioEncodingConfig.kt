/*
 * Holds immutable audio encoder settings. The nested Builder starts from defaults of AAC, 44100
 * Hz, one channel and 192000 bps, and lets callers override each field through chaining setters.
 * build() copies whatever values are current into a new config.
 */
package com.navercorp.vtech.broadcast.record

data class AudioEncodingConfig(
        val codec: Codec,
        val sampleRate: Int,
        val channels: Int,
        val bitrate: Int
) {
    enum class Codec {
        AAC
    }

    class Builder {
        private var mCodec = Codec.AAC
        private var mSampleRate = 44100
        private var mChannels = 1
        private var mBitrate = 192000

        fun build(): AudioEncodingConfig = AudioEncodingConfig(
                mCodec,
                mSampleRate,
                mChannels,
                mBitrate
        )

        fun setBitrate(bitrate: Int) = apply {
            // A zero or negative value makes require throw IllegalArgumentException before the
            // assignment, so the previous bitrate stays; the channel and sample-rate setters
            // follow the same rule.
            require(bitrate > 0) { "bitrate must be greater than zero" }
            mBitrate = bitrate
        }

        fun setChannels(channels: Int) = apply {
            require(channels > 0) { "channels must be greater than zero" }
            mChannels = channels
        }

        fun setCodec(codec: Codec) = apply { mCodec = codec }

        fun setSampleRate(sampleRate: Int) = apply {
            require(sampleRate > 0) { "sampleRate must be greater than zero" }
            mSampleRate = sampleRate
        }
    }
}
