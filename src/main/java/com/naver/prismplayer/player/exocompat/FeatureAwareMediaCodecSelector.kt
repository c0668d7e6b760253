/*
 * Picks decoders for a MIME type from the default media3 list. When the hardware-decoder feature
 * for that kind of media is absent, it drops the first, highest-ranked entry. Video checks
 * VIDEO_HW_DECODER and audio checks AUDIO_HW_DECODER; other MIME types are never filtered.
 */
package com.naver.prismplayer.player.exocompat

import com.naver.prismplayer.Feature
import com.naver.prismplayer.logger.Logger
import androidx.media3.exoplayer.mediacodec.MediaCodecInfo
import androidx.media3.exoplayer.mediacodec.MediaCodecSelector
import androidx.media3.exoplayer.mediacodec.MediaCodecUtil
import com.naver.prismplayer.utils.MimeTypes

class FeatureAwareMediaCodecSelector(
    val features: Set<Feature>
) : MediaCodecSelector {
    @Throws(MediaCodecUtil.DecoderQueryException::class)
    override fun getDecoderInfos(
        mimeType: String,
        requiresSecureDecoder: Boolean,
        requiresTunnelingDecoder: Boolean
    ): MutableList<MediaCodecInfo> {
        val isVideo = MimeTypes.isVideo(mimeType)
        val isAudio = MimeTypes.isAudio(mimeType)

        val decoderInfos = MediaCodecSelector.DEFAULT.getDecoderInfos(
            mimeType,
            requiresSecureDecoder,
            requiresTunnelingDecoder
        ).toMutableList()

        if (isVideo && Feature.VIDEO_HW_DECODER !in features ||
            isAudio && Feature.AUDIO_HW_DECODER !in features
        ) {
            // The first entry is removed only when an alternative remains. For example, [a, b]
            // becomes [b], while [a] stays [a] so a decoder is still available.
            if (decoderInfos.size > 1) {
                Logger.error("OxePlayer", "Ignore primary decoder: `${decoderInfos[0].name}`")
                decoderInfos.removeAt(0)
            }
        }

        return decoderInfos
    }
}
