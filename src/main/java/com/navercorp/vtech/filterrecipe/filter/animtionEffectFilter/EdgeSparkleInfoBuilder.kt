/*
 * Collects edge sparkle settings through a DSL-marked builder and turns them into an
 * EdgeSparkleInfo. build first checks that a resource directory name is set and that sensitivity,
 * intensity threshold and maximum sparkle size lie in their ranges. It then resolves the directory
 * under the base URI and lists its image files. It fails if no image file is found, and checks
 * that each one exists.
 */
package com.navercorp.vtech.filterrecipe.filter.animtionEffectFilter

import android.net.Uri
import com.navercorp.vtech.filemanager.PrismFileManager
import java.io.IOException

@AnimationInfoDsl
class EdgeSparkleInfoBuilder(private val dir: Uri) {
    var resourceDirectory: String = ""
    /**
     * Unless the caller sets zOrder, it is -1; neither zOrder nor frameRate gets a range check in
     * build.
     */
    var zOrder: Float = -1.0f
    var sensitivity = EdgeSparkleInfo.SENSITIVITY_DEFAULT
    var intensityThreshold = EdgeSparkleInfo.INTENSITY_THRESHOLD_DEFAULT
    var maxSparkleSize = EdgeSparkleInfo.MAX_SPARKLE_SIZE_DEFAULT
    var blendMode = AnimationInfo.BlendMode.DEFAULT
    var frameRate: Float = EdgeSparkleInfo.FRAME_RATE_DEFAULT

    @Throws(IOException::class)
    fun build(): EdgeSparkleInfo {
        // An empty name would leave the resolved URI equal to dir itself, so it is rejected; each
        // require throws IllegalArgumentException.
        require(resourceDirectory.isNotEmpty()) { "EdgeSparkleInfo.resourceDirectory is empty" }
        require(sensitivity in EdgeSparkleInfo.SENSITIVITY_RANGE) {
            "sensitivity must be in ${EdgeSparkleInfo.SENSITIVITY_RANGE}. current=$sensitivity"
        }
        require(intensityThreshold in EdgeSparkleInfo.INTENSITY_THRESHOLD_RANGE) {
            "intensityThreshold must be in ${EdgeSparkleInfo.INTENSITY_THRESHOLD_RANGE}. current=$intensityThreshold"
        }
        require(maxSparkleSize in EdgeSparkleInfo.MAX_SPARKLE_SIZE_RANGE) {
            "maxSparkleSize must be in ${EdgeSparkleInfo.MAX_SPARKLE_SIZE_RANGE}. current=$maxSparkleSize"
        }

        // The name is added as a path segment under dir, so "sparkle" under a base of a/b resolves
        // to a/b/sparkle.
        val resourceDirectoryUri = dir.buildUpon().appendPath(resourceDirectory).build()
        // Listing the directory can throw IOException, which build declares.
        val resourceFileUris = (PrismFileManager.listChildren(resourceDirectoryUri)).imageUris().also {
            require(it.isNotEmpty()) { "No image file(s) in $resourceDirectoryUri" }
            checkExistAll(it)
        }
        return EdgeSparkleInfo(
            resourceDirectoryUri,
            resourceFileUris,
            sensitivity,
            intensityThreshold,
            maxSparkleSize,
            blendMode,
            frameRate,
            zOrder
        )
    }
}
