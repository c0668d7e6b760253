/*
 * Carries the resolved settings and resource image URIs for one edge sparkle animation.
 * EdgeSparkleInfoBuilder validates the values before this class is created.
 */
package com.navercorp.vtech.filterrecipe.filter.animtionEffectFilter

import android.net.Uri

data class EdgeSparkleInfo(
    val resourceDirectory: Uri,
    val resourceFileUris: List<Uri>,
    val sensitivity: Float,
    val intensityThreshold: Float,
    val maxSparkleSize: Float,
    val blendMode: AnimationInfo.BlendMode,
    val frameRate: Float,
    override val zOrder: Float
) : BaseAnimationInfo {
    companion object {
        const val SENSITIVITY_DEFAULT = 2.0f
        const val INTENSITY_THRESHOLD_DEFAULT = 0.5f
        const val MAX_SPARKLE_SIZE_DEFAULT = 100.0f
        const val FRAME_RATE_DEFAULT = 30.0f
        /**
         * The ranges are inclusive, and EdgeSparkleInfoBuilder.build checks against them.
         */
        val SENSITIVITY_RANGE = 0f..5f
        val INTENSITY_THRESHOLD_RANGE = 0f..1f
        val MAX_SPARKLE_SIZE_RANGE = 0f..500f
    }
}
