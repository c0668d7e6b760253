/*
 * Holds one resolved edge sparkle configuration: the resource directory, its image files, the
 * effect parameters, blend mode, frame rate and z-order, plus the allowed parameter ranges.
 */
package com.navercorp.vtech.vodsdk.previewer

import android.net.Uri
import com.navercorp.vtech.filtergraph.ext.effect.animation.BaseAnimationInfo

data class EdgeSparkleInfo(
    val resourceDirectory: Uri,
    val resourceFileUris: List<Uri>,
    val sensitivity: Float,
    val intensityThreshold: Float,
    val maxSparkleSize: Float,
    val blendMode: StickerAnimationInfo.BlendMode,
    val frameRate: Float,
    override val zOrder: Float,
) : BaseAnimationInfo {
    /**
     * These are closed ranges, both ends allowed, and build() rejects values outside them.
     */
    companion object {
        /**
         * A sensitivity of 5f passes, and 5.1f or NaN fails because Float range checks compare
         * both ends.
         */
        val sensitivityRange = 0f..5f
        val intensityThresholdRange = 0f..1f
        val maxSparkleSizeRange = 0f..500f
    }
}
