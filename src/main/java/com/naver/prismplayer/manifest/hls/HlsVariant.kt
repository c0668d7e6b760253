/*
 * Immutable value holding an HLS variant's audio and text codec sets, rendition group IDs and
 * audio bitrates; toString labels it Variant instead of HlsVariant.
 */
package com.naver.prismplayer.manifest.hls

data class HlsVariant(
    val audioCodecs: Set<String>? = null,
    val textCodecs: Set<String>? = null,
    val audioGroupId: String? = null,
    val textGroupId: String? = null,
    val maxAudioBitrate: Long = 0,
    val avgAudioBitrate: Long = 0,
) {
    override fun toString(): String =
        "Variant(audioCodecs=$audioCodecs, textCodecs=$textCodecs, audioGroupId=$audioGroupId, " +
            "textGroupId=$textGroupId, maxAudioBitrate=$maxAudioBitrate, avgAudioBitrate=$avgAudioBitrate)"
}
