/*
 * Describes one HLS video variant as a quality track, fills in derived defaults from its size and
 * codecs, and scores how closely another variant matches it. The constructor evaluates its
 * defaults in order. Bitrate comes from the shorter side via resolutionOf. isAuto and displayName
 * then come from bitrate, and hdrType from the mime type or the codec track type. So a caller who
 * passes bitrate explicitly also changes the derived auto flag and label. VideoQualityBuilder is
 * the mutable round trip: buildUpon copies every field and the extras into it, and build makes a
 * fresh instance.
 */
package com.naver.prismplayer.player.quality

import com.naver.prismplayer.HdrType
import com.naver.prismplayer.utils.MimeTypes
import kotlin.math.min
import kotlin.math.round

open class HlsQuality(
    id: String,
    /**
     * video index
     */
    index: Int = 0,

    /**
     * video width
     */
    val width: Int = 0,
    /**
     * video height
     */
    val height: Int = 0,
    /**
     * video frameRate (fps)
     */
    val frameRate: Float = 0f,
    /**
     * video bitrate
     */
    val bitrate: Int = if (min(width, height) > 0) {
        /**
         * Only when both sides are positive; e.g. 1920x1080 passes 1080 to resolutionOf, while a
         * width or height of 0 leaves bitrate at 0, which then makes the track AUTO with the label
         * "AUTO".
         */
        resolutionOf(min(width, height))
    } else {
        0
    },

    rank: Int = 0,
    /**
     * the variable indicating whether the track is AUTO type or not.
     */
    isAuto: Boolean = bitrate == 0,
    /**
     * display name
     */
    displayName: String = if (bitrate == 0) {
        "AUTO"
    } else {
        "${bitrate}p"
    },
    /**
     * the mime-type of this format.
     */
    mimeType: String? = null,
    /**
     * codecs
     */
    codecs: String? = null,
    /**
     * the video language
     */
    language: String? = null,
    /**
     * HDR Type, derived from the mime-type or the codecs by default
     */
    val hdrType: HdrType = if (mimeType == "video/dolby-vision" ||
        MimeTypes.getTrackType(codecs) == "video/dolby-vision"
    ) {
        // Dolby Vision is recognised either from the declared mime type or from the track type
        // MimeTypes derives from the codecs string; any other HDR kind ends up as NONE unless it
        // is passed in.
        HdrType.DOLBY_VISION
    } else {
        HdrType.NONE
    }
) : QualityTrack(
    id = id,
    index = index,
    displayName = displayName,
    rank = rank,
    isAuto = isAuto,
    mimeType = mimeType,
    codecs = codecs,
    language = language
), Comparable<HlsQuality> {

    /**
     * After the fields of [QualityTrack], the width is compared first.
     */
    override fun equals(other: Any?): Boolean {
        if (other !is HlsQuality) return false
        // Equality adds width, height, frame rate and bitrate to the base fields, and hashCode
        // mixes in the same four, so equal qualities also hash equally.
        return super.equals(other) &&
            this.width == other.width &&
            this.height == other.height &&
            this.frameRate == other.frameRate &&
            this.bitrate == other.bitrate
    }

    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + width
        result = 31 * result + height
        result = 31 * result + frameRate.hashCode()
        result = 31 * result + bitrate
        return result
    }

    /**
     * Compares by index.
     */
    override fun compareTo(other: HlsQuality): Int {
        return this.index.compareTo(other.index)
    }

    // Scores how well this variant fits other, which acts as the wanted quality; higher is closer.
    fun matchScore(other: HlsQuality): Int {
        // Two AUTO tracks are a perfect match regardless of every other field.
        if (other.isAuto && isAuto) return 100
        var score = 0
        // Each check runs only when other has that field set, so zero or null fields in other are
        // skipped. The weights are: mime 12, codecs 10, size 4, bitrate 4, mime/codec cross match
        // 2, frame rate 1.
        if (!other.mimeType.isNullOrEmpty() && mimeType == other.mimeType) score += 12
        if (other.codecs != null) {
            if (codecs == other.codecs) score += 10
        }
        // 해상도 같은지 비교
        if (other.width > 0 && other.height > 0) {
            if (width == other.width && height == other.height) score += 4
        }
        // 비트레이트 같은지 비교
        if (other.bitrate > 0) {
            if (bitrate == other.bitrate) score += 4
        }
        // Cross match: other's codecs map to this mime type, or this codecs map to other's mime
        // type, for variants that declare the format only one way.
        if ((other.mimeType != null && mimeType != null && MimeTypes.getTrackType(other.codecs) == mimeType) || (other.mimeType != null && MimeTypes.getTrackType(codecs) == other.mimeType)) score += 2
        // 프레임이 같은지 비교
        if (other.frameRate > 0 && frameRate > 0) {
            // Rounding tolerates fractional rates; e.g. 29.97 and 30 both round to 30 and score
            // the point. Example: same mime and size, with other's bitrate 0, scores 12 + 4 + 1 =
            // 17 before the codec checks.
            if (round(frameRate) == round(other.frameRate)) score++
        }
        // Without the AUTO case the weights sum to at most 33, so only the AUTO branch reaches
        // 100.
        return score.coerceAtMost(100)
    }

    // Copies every field, including extras, so a builder can change a few values and build an
    // otherwise identical quality.
    override fun buildUpon(): VideoQualityBuilder {
        return VideoQualityBuilder(id, index, width, height, frameRate, bitrate, hdrType, rank, isAuto, displayName, mimeType, codecs, language, extras)
    }

    override fun toString(): String {
        return super.toString() + ", width=$width, height=$height, frameRate=$frameRate"
    }

    class VideoQualityBuilder : QualityTrack.QualityBuilder {

        private var width: Int = 0
        private var height: Int = 0
        private var frameRate = 0f
        private var bitrate = 0
        private var hdrType: HdrType = HdrType.NONE

        constructor()

        constructor(
            id: String,
            index: Int,
            width: Int,
            height: Int,
            frameRate: Float,
            bitrate: Int,
            hdrType: HdrType,
            rank: Int,
            isAuto: Boolean,
            displayName: String,
            mimeType: String?,
            codecs: String?,
            language: String?,
            extras: Map<String, Any>
        ) : super(id, index, displayName, rank, isAuto, mimeType, codecs, language, extras) {
            this.width = width
            this.height = height
            this.frameRate = frameRate
            this.bitrate = bitrate
            this.hdrType = hdrType
        }

        fun setFrameRate(frameRate: Float): VideoQualityBuilder {
            this.frameRate = frameRate
            return this
        }

        fun setHdrType(hdrType: HdrType): VideoQualityBuilder {
            this.hdrType = hdrType
            return this
        }

        fun setHeight(height: Int): VideoQualityBuilder {
            this.height = height
            return this
        }

        fun setBitrate(bitrate: Int): VideoQualityBuilder {
            this.bitrate = bitrate
            return this
        }

        fun setWidth(width: Int): VideoQualityBuilder {
            this.width = width
            return this
        }

        override fun build(): QualityTrack {
            // Every argument is passed explicitly, so none of the constructor's derived defaults
            // apply; a builder with size set but bitrate 0 yields bitrate 0 and its own isAuto and
            // displayName.
            return HlsQuality(
                id = this.id,
                index = this.index,
                width = this.width,
                height = this.height,
                frameRate = this.frameRate,
                bitrate = this.bitrate,
                rank = this.rank,
                isAuto = this.isAuto,
                displayName = this.displayName,
                mimeType = this.mimeType,
                codecs = this.codecs,
                language = this.language,
                hdrType = this.hdrType
            ).apply {
                // Cleared first so the new track holds exactly the builder's extras entries and
                // nothing else.
                extras.clear()
                extras.putAll(this@VideoQualityBuilder.extras)
            }
        }
    }

    companion object {
        const val EMPTY_ID: String = "video_empty"

        const val AUTO_ID: String = "video_auto"

        const val UNSET_VALUE = Int.MIN_VALUE

        const val ZERO_VALUE = 0

        const val HALF_MAX_VALUE = Int.MAX_VALUE / 2
    }
}
