package com.naver.prismplayer.player.quality

/**
 * The height a video of this bitrate (bits per second) usually has, as [QualityLabels] lists it;
 * zero or less gives 0.
 */
fun Int.estimatedHeightOf(): Int = QualityLabels.bitrateToResolution(this)

/**
 * The bitrate (bits per second) a video of this height usually has: the upper bitrate of the
 * lowest resolution step [QualityLabels] lists at or above it; zero or less gives 0.
 */
fun Int.estimatedBitrateOf(): Long {
    if (this <= 0) {
        return 0L
    }
    return HEIGHT_BITRATES.firstOrNull { this <= it.first }?.second ?: 32_000_000L
}

private val HEIGHT_BITRATES = arrayOf(
    144 to 300_000L,
    240 to 700_000L,
    360 to 1_000_000L,
    480 to 2_000_000L,
    720 to 4_000_000L,
    1080 to 8_000_000L,
    1440 to 16_000_000L
)
