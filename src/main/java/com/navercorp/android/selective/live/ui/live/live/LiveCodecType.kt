/*
 * Chooses the video codec for the live stream: HEVC when the device reports an HEVC encoder,
 * otherwise AVC.
 */
package com.navercorp.android.selective.live.ui.live.live

import android.media.MediaCodecList
import android.media.MediaFormat

enum class LiveCodecType {
    HEVC,
    AVC,
    ;

    companion object {
        /**
         * The getter has no cache, so each read builds a new codec list and queries it again.
         */
        val codecType: LiveCodecType
            get() {
                val mediaFormat = MediaFormat()
                mediaFormat.setString(MediaFormat.KEY_MIME, MediaFormat.MIMETYPE_VIDEO_HEVC)

                val mediaCodecList = MediaCodecList(MediaCodecList.ALL_CODECS)

                val isHEVCEncoderSupported =
                    mediaCodecList.findEncoderForFormat(mediaFormat) != null

                return if (isHEVCEncoderSupported) {
                    HEVC
                } else {
                    AVC
                }
            }
    }
}
