package com.navercorp.vtech.livesdk.core

import android.media.MediaCodecInfo
import android.media.MediaCodecList
import android.os.Build

/**
 * Facts about the device's codecs.
 */
internal object MediaCodecUtils {

    /**
     * The codecs suitable for regular playback and recording (no tunneled or secure-only ones).
     */
    @JvmStatic
    fun regularCodecs(): MediaCodecList = MediaCodecList(MediaCodecList.REGULAR_CODECS)

    /**
     * Whether the codec can change the picture size without being configured again.
     */
    @JvmStatic
    fun supportsDynamicWidthHeight(codecInfo: MediaCodecInfo): Boolean =
        codecInfo.supportedTypes.firstOrNull()?.let { type ->
            codecInfo.getCapabilitiesForType(type)
                .isFeatureSupported(MediaCodecInfo.CodecCapabilities.FEATURE_AdaptivePlayback)
        } ?: false

    /**
     * Whether the codec runs on hardware; before API 29 the platform's software codecs are known
     * by their names.
     */
    @JvmStatic
    fun isHardwareAccelerated(codecInfo: MediaCodecInfo): Boolean =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            codecInfo.isHardwareAccelerated
        } else {
            val name = codecInfo.name.lowercase()
            !name.startsWith("omx.google.") && !name.startsWith("c2.android.") && !name.startsWith("omx.ffmpeg.")
        }
}
