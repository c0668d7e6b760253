package com.navercorp.vtech.livesdk.core

import android.media.MediaCodecInfo
import android.media.MediaCodecList
import android.media.MediaFormat
import android.os.Build

inline fun createCodecList() =
    MediaCodecList(MediaCodecList.REGULAR_CODECS)

/**
 * Keeps the order MediaCodecList reports; only AAC encoders are reordered.
 */
fun MediaCodecList.getEncodersForMime(
    mime: String,
): List<MediaCodecInfo> =
    codecInfos
        .filter { it.isEncoder && mime in it.supportedTypes }
        .let { list ->
            if (mime == MediaFormat.MIMETYPE_AUDIO_AAC) {
                // Kotlin's sort is stable, so bundled codecs (score 1) come first and ties keep
                // their original order.
                list.sortedWith { a, b ->
                    val aScore = if (a.name.let { name -> name.startsWith("c2.android.") || name.startsWith("OMX.google.") }) 1 else 0
                    val bScore = if (b.name.let { name -> name.startsWith("c2.android.") || name.startsWith("OMX.google.") }) 1 else 0
                    // '번들된 코덱'을 '제조사 코덱'보다 앞에 둡니다.
                    bScore - aScore
                }
            } else {
                list
            }
        }

/**
 * 디바이스 정보
 */
private val manufacturer = Build.MANUFACTURER
private val model = Build.MODEL
private val release = Build.VERSION.RELEASE

private val codecFeatures =
    listOf(
        "adaptive-playback",
        "secure-playback",
        "tunneled-playback",
        "dynamic-timestamp",
        "frame-parsing",
        "multiple-frames",
        "partial-frame",
        "intra-refresh",
        "low-latency",
        "qp-bounds",
    )

private val modeOrder = listOf(2, 0, 1, 3)

fun MediaCodecInfo.needsFlushWorkaroundFor(): Boolean {
    // SM-G97/SM-N97 계열의 Exynos OMX AVC/HEVC 인코더
    if (name == "OMX.Exynos.AVC.Encoder" || name == "OMX.Exynos.HEVC.Encoder") {
        val models = listOf("SM-G97", "SM-N97")
        for (m in models) {
            // Case-insensitive prefix match, so a model such as SM-G973F matches SM-G97.
            if (model.startsWith(m, true)) {
                return true
            }
        }
    }
    // oriole/raven 기기의 c2.exynos.h264.encoder (Android 11+)
    if (name == "c2.exynos.h264.encoder") {
        val targetDevice = listOf("oriole", "raven")
        for (d in targetDevice) {
            if (android.os.Build.DEVICE.equals(d, true) &&
                android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R
            ) {
                return true
            }
        }
    }
    // For every other codec, a samsung manufacturer (any case) is enough to return true.
    return "samsung".equals(manufacturer, true)
}

/**
 * Facts about the device's codecs.
 */
internal object MediaCodecUtils {

    /**
     * The codecs suitable for regular playback and recording (no tunneled or secure-only ones).
     */
    @JvmStatic
    fun regularCodecs(): MediaCodecList = createCodecList()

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
