/*
 * Gathers edge sparkle settings through setters and turns them into an EdgeSparkleInfo in build().
 * The setters accept any value; all checking happens in build(). build() checks the directory name
 * and three numeric ranges first. It then lists the directory's children, keeps the image URIs and
 * validates them before constructing the result.
 */
package com.navercorp.vtech.vodsdk.previewer

import android.net.Uri
import com.navercorp.vtech.filemanager.PrismFileManager
import com.navercorp.vtech.filtergraph.ext.effect.animation.AnimationInfoDsl
import java.io.IOException

/**
 * The resource directory set on this builder is resolved under dir, and the images found there are
 * validated when build() runs.
 */
@AnimationInfoDsl
class EdgeSparkleInfoBuilder(
    private val dir: Uri
) {
    /**
     * Stays empty until set, and build() rejects an empty value.
     */
    private var resourceDirectory: String = ""
    /**
     * Sensitivity 2, threshold 0.5 and size 100 lie inside their ranges, so only the resource
     * directory must be set before build() succeeds.
     */
    private var zOrder: Float = -1f
    private var sensitivity: Float = 2f
    private var intensityThreshold: Float = 0.5f
    private var maxSparkleSize: Float = 100f
    private var blendMode: StickerAnimationInfo.BlendMode = StickerAnimationInfo.BlendMode.DEFAULT
    private var frameRate: Float = 30f

    fun setResourceDirectory(resourceDirectory: String) {
        this.resourceDirectory = resourceDirectory
    }

    fun setBlendMode(blendMode: StickerAnimationInfo.BlendMode) {
        this.blendMode = blendMode
    }

    fun setFrameRate(frameRate: Float) {
        this.frameRate = frameRate
    }

    fun setIntensityThreshold(intensityThreshold: Float) {
        this.intensityThreshold = intensityThreshold
    }

    fun setMaxSparkleSize(maxSparkleSize: Float) {
        this.maxSparkleSize = maxSparkleSize
    }

    fun setSensitivity(sensitivity: Float) {
        this.sensitivity = sensitivity
    }

    fun setZOrder(zOrder: Float) {
        this.zOrder = zOrder
    }

    @Throws(IOException::class)
    fun build(): EdgeSparkleInfo {
        // Only the empty string is rejected here; a name that does not exist on disk is caught
        // later, when listing yields no images.
        if (resourceDirectory.isNotEmpty() == false)
            throw IllegalArgumentException("EdgeSparkleInfo.resourceDirectory is empty")

        // The three range checks use the companion ranges of EdgeSparkleInfo. A failure throws
        // IllegalArgumentException naming the range and the current value.
        if (EdgeSparkleInfo.sensitivityRange.contains(sensitivity) == false)
            throw IllegalArgumentException("sensitivity must be in ${EdgeSparkleInfo.sensitivityRange}. current=$sensitivity")

        if (EdgeSparkleInfo.intensityThresholdRange.contains(intensityThreshold) == false)
            throw IllegalArgumentException(
                "intensityThreshold must be in ${EdgeSparkleInfo.intensityThresholdRange}. " +
                        "current=$intensityThreshold"
            )

        if (EdgeSparkleInfo.maxSparkleSizeRange.contains(maxSparkleSize) == false)
            throw IllegalArgumentException(
                "maxSparkleSize must be in ${EdgeSparkleInfo.maxSparkleSizeRange}. " +
                        "current=$maxSparkleSize"
            )

        // Uri.Builder.appendPath encodes the name as a single path segment under dir.
        val resourceDirectoryUri = dir.buildUpon().appendPath(resourceDirectory).build()
        // Only the children that getImageUris returns count as sparkle resources.
        val sparkleResourceFileUris = getImageUris(PrismFileManager.listChildren(resourceDirectoryUri))
        // A directory with no matching images fails here, before validateImageUris is reached.
        if (sparkleResourceFileUris.isEmpty())
            throw IllegalArgumentException("No image file(s) in $resourceDirectoryUri")

        validateImageUris(sparkleResourceFileUris)

        // frameRate and zOrder are passed through without any range check, so negative or zero
        // values reach the result unchanged.
        return EdgeSparkleInfo(
            resourceDirectoryUri,
            sparkleResourceFileUris,
            sensitivity,
            intensityThreshold,
            maxSparkleSize,
            blendMode,
            frameRate,
            zOrder
        )
    }
}
