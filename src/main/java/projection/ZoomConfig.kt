package projection

/**
 * Pinch zoom of a projected (360) video: whether it is on, and its smallest, largest and first
 * scale.
 */
data class ZoomConfig(
    val enabled: Boolean,
    val minScale: Float,
    val maxScale: Float,
    val initialScale: Float
)
