/*
 * Describes encoder settings: codec, bitrate, key-frame interval, profile, level and bitrate mode.
 * Each enum wraps a MediaCodecInfo constant in its value field. The shared generic Builder takes
 * its profile and level type parameters from a codec-specific subclass, so an H264 builder accepts
 * only H264 enums and an HEVC builder only HEVC ones. The companion factories start these builders
 * with default profile and level; callers override fields through the setters and then call
 * build().
 */
package com.navercorp.vtech.broadcast.record

import android.media.MediaCodecInfo
import androidx.annotation.NonNull

data class VideoEncodingConfig(@NonNull val codec: Codec,
                               val bitrate: Int,
                               val keyFrameInterval: Int,
                               @NonNull val profile: Profile,
                               @NonNull val level: Level,
                               @NonNull val bitrateMode: BitrateMode) {
    companion object {
        /**
         * Starts from High profile and level 4; bitrate, mode and key-frame interval come from the
         * Builder defaults.
         */
        @NonNull
        @JvmStatic
        fun builderForH264() =
                H264Builder(H264Profile.High, H264Level.LEVEL4)

        /**
         * Starts from Main profile and level 4.1, the only HEVC profile defined here.
         */
        @NonNull
        @JvmStatic
        fun builderForHEVC() =
                HEVCBuilder(HEVCProfile.Main, HEVCLevel.LEVEL4_1)
    }

    /**
     * Fixed by the builder subclass, not by a setter.
     */
    enum class Codec {
        H264,
        HEVC
    }

    /**
     * value holds the matching MediaCodecInfo.EncoderCapabilities constant for the mode.
     */
    enum class BitrateMode(val value: Int) {
        CBR(MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_CBR),
        VBR(MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_VBR),
        CQ(MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_CQ)
    }

    /**
     * Common supertypes so the data class can hold either codec's profile and level; value is the
     * platform constant.
     */
    interface Profile {
        val value: Int
    }
    interface Level {
        val value: Int
    }

    enum class H264Profile(override val value: Int) : Profile {
        Baseline(MediaCodecInfo.CodecProfileLevel.AVCProfileBaseline),
        Main(MediaCodecInfo.CodecProfileLevel.AVCProfileMain),
        High(MediaCodecInfo.CodecProfileLevel.AVCProfileHigh);
    }

    enum class H264Level(override val value: Int) : Level {
        LEVEL1(MediaCodecInfo.CodecProfileLevel.AVCLevel1),
        LEVEL1b(MediaCodecInfo.CodecProfileLevel.AVCLevel1b),
        LEVEL1_1(MediaCodecInfo.CodecProfileLevel.AVCLevel11),
        LEVEL1_2(MediaCodecInfo.CodecProfileLevel.AVCLevel12),
        LEVEL1_3(MediaCodecInfo.CodecProfileLevel.AVCLevel13),
        LEVEL2(MediaCodecInfo.CodecProfileLevel.AVCLevel2),
        LEVEL2_1(MediaCodecInfo.CodecProfileLevel.AVCLevel21),
        LEVEL2_2(MediaCodecInfo.CodecProfileLevel.AVCLevel22),
        LEVEL3(MediaCodecInfo.CodecProfileLevel.AVCLevel3),
        Level3_1(MediaCodecInfo.CodecProfileLevel.AVCLevel31),
        Level3_2(MediaCodecInfo.CodecProfileLevel.AVCLevel32),
        LEVEL4(MediaCodecInfo.CodecProfileLevel.AVCLevel4),
        LEVEL4_1(MediaCodecInfo.CodecProfileLevel.AVCLevel41),
        LEVEL4_2(MediaCodecInfo.CodecProfileLevel.AVCLevel42),
        LEVEL5(MediaCodecInfo.CodecProfileLevel.AVCLevel5),
        LEVEL5_1(MediaCodecInfo.CodecProfileLevel.AVCLevel51),
        LEVEL5_2(MediaCodecInfo.CodecProfileLevel.AVCLevel52),
    }

    enum class HEVCProfile(override val value: Int) : Profile {
        Main(MediaCodecInfo.CodecProfileLevel.HEVCProfileMain)
    }

    /**
     * All entries map to main-tier platform levels.
     */
    enum class HEVCLevel(override val value: Int) : Level {
        LEVEL1(MediaCodecInfo.CodecProfileLevel.HEVCMainTierLevel1),
        LEVEL2(MediaCodecInfo.CodecProfileLevel.HEVCMainTierLevel2),
        LEVEL2_1(MediaCodecInfo.CodecProfileLevel.HEVCMainTierLevel21),
        LEVEL3(MediaCodecInfo.CodecProfileLevel.HEVCMainTierLevel3),
        Level3_1(MediaCodecInfo.CodecProfileLevel.HEVCMainTierLevel31),
        LEVEL4(MediaCodecInfo.CodecProfileLevel.HEVCMainTierLevel4),
        LEVEL4_1(MediaCodecInfo.CodecProfileLevel.HEVCMainTierLevel41),
        LEVEL5(MediaCodecInfo.CodecProfileLevel.HEVCMainTierLevel5),
        LEVEL5_1(MediaCodecInfo.CodecProfileLevel.HEVCMainTierLevel51),
        LEVEL5_2(MediaCodecInfo.CodecProfileLevel.HEVCMainTierLevel52),
        LEVEL6(MediaCodecInfo.CodecProfileLevel.HEVCMainTierLevel6),
        LEVEL6_1(MediaCodecInfo.CodecProfileLevel.HEVCMainTierLevel61),
        LEVEL6_2(MediaCodecInfo.CodecProfileLevel.HEVCMainTierLevel62);
    }

    /**
     * P and L are bound by the subclass, so setProfile and setLevel only accept that codec's
     * enums. Unlike the profile and level, mCodec never changes after construction.
     */
    abstract class Builder<P : Profile, L : Level>
    constructor(@NonNull private val mCodec: Codec,
                @NonNull private var mProfile: P,
                @NonNull private var mLevel: L) {
        /**
         * Defaults: 4,000,000 bitrate, CBR mode and a key-frame interval of 1, given in seconds as
         * the setter's parameter name states.
         */
        private var mBitrate = 4_000_000
        @NonNull
        private var mBitrateMode = BitrateMode.CBR
        private var mKeyFrameInterval = 1

        @NonNull
        fun setBitrate(bitrate: Int): Builder<P, L> {
            // A zero or negative bitrate throws IllegalArgumentException with this message and
            // leaves the stored value unchanged.
            require(bitrate > 0, lazyMessage = { "bitrate must be greater than zero" })
            mBitrate = bitrate
            return this
        }

        @NonNull
        fun setBitrateMode(@NonNull bitrateMode: BitrateMode): Builder<P, L> {
            mBitrateMode = bitrateMode
            return this
        }

        @NonNull
        fun setKeyFrameInterval(intervalInSec: Int): Builder<P, L> {
            // Same rule as the bitrate: only positive intervals are stored.
            require(intervalInSec > 0, lazyMessage = { "keyFrameInterval must be greater than zero" })
            mKeyFrameInterval = intervalInSec
            return this
        }

        @NonNull
        fun setLevel(@NonNull level: L): Builder<P, L> {
            mLevel = level
            return this

        }

        @NonNull
        fun setProfile(@NonNull profile: P): Builder<P, L> {
            mProfile = profile
            return this
        }

        @NonNull
        fun build() =
                VideoEncodingConfig(mCodec, mBitrate, mKeyFrameInterval, mProfile, mLevel, mBitrateMode)
    }

    /**
     * Each subclass only fixes the codec and the enum types; all logic lives in Builder.
     */
    class H264Builder(@NonNull profile: H264Profile, @NonNull level: H264Level) : Builder<H264Profile, H264Level>(Codec.H264, profile, level)
    class HEVCBuilder(@NonNull profile: HEVCProfile, @NonNull level: HEVCLevel) : Builder<HEVCProfile, HEVCLevel>(Codec.HEVC, profile, level)
}
