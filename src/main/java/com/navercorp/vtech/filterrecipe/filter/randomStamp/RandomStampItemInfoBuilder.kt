/*
 * Builds a validated RandomStampInfo.ItemInfo for one stamp item whose image frames sit in a
 * directory under the base Uri dir. Callers set the mutable properties, then call build, which
 * first resolves the directory and lists its images in updateProperties and only then validates
 * everything in checkProperties. The two private steps share the lateinit resourceDirectoryUri and
 * the resourceFileUris list, so they must run in that order. Any rule that is broken aborts build
 * with an exception before an ItemInfo is made.
 */
package com.navercorp.vtech.filterrecipe.filter.randomStamp

import android.net.Uri
import com.navercorp.vtech.filemanager.PrismFileManager
import java.io.IOException

@RandomStampInfoDsl
class RandomStampItemInfoBuilder(val dir: Uri) {
    /**
     * Used as a prefix in every validation message, so failures can be traced to the item.
     */
    var name = ""
    var orientation: RandomStampInfo.Orientation = RandomStampInfo.Orientation.BOTH
    /**
     * Relative path appended to dir as one path segment; the default "." makes the path end in "."
     * rather than returning dir unchanged.
     */
    var resourceDirectory = "."
    /**
     * Assigned only by updateProperties, so reading it before build has run throws.
     */
    private lateinit var resourceDirectoryUri: Uri
    /**
     * Must be set by the caller: -1 fails validation, and the value must match the number of
     * images found.
     */
    var resourceCount = -1
    var repeatCount = -1
    var scales = emptySet<Double>()
    var blendMode: RandomStampInfo.BlendMode = RandomStampInfo.BlendMode.DEFAULT
    var rotations = emptySet<Double>()
    var flips = emptySet<RandomStampInfo.Flip>()
    var hues = emptySet<Double>()
    /**
     * Left empty, this range is replaced by 0 until resourceCount during build.
     */
    var firstCycleFrameRange = IntRange.EMPTY
    var middleCycleFrameRange = IntRange.EMPTY
    var lastCycleFrameRange = IntRange.EMPTY
    var startMarginFrameCount = 0
    var endMarginFrameCount = 0
    var frameRate = 24
    var anchorAreaWidthMultiplier = 1.0
    var anchorAreaHeightMultiplier = 1.0
    /**
     * Filled from the directory listing in updateProperties and checked in checkProperties.
     */
    private var resourceFileUris = listOf<Uri>()

    private fun checkProperties() {
        resourceFileUris.forEach {
            if (!PrismFileManager.exists(it)) {
                throw IOException("Content does not exist: $it")
            }
        }

        // For example, a directory holding 3 images with resourceCount 4 fails here, and so does
        // the unset value -1 even if the counts matched.
        if (!(resourceCount > 0 && resourceCount == resourceFileUris.size)) {
            throw IllegalArgumentException("$name: resourceCount isn't equal to image file count in $resourceDirectory or less than 1")
        }
        if (!(repeatCount > 0)) {
            throw IllegalArgumentException("$name: repeatCount is less than 1")
        }
        if (scales.isEmpty()) {
            throw IllegalArgumentException("$name: scales is empty")
        }
        // These range checks can only fail if resourceCount is below 1, because updateProperties
        // has already replaced every empty range.
        if (firstCycleFrameRange.isEmpty()) {
            throw IllegalArgumentException("$name: invalid firstCycleFrameRange $firstCycleFrameRange")
        }
        if (middleCycleFrameRange.isEmpty()) {
            throw IllegalArgumentException("$name: invalid middleCycleFrameRange $middleCycleFrameRange")
        }
        if (lastCycleFrameRange.isEmpty()) {
            throw IllegalArgumentException("$name: invalid lastCycleFrameRange $lastCycleFrameRange")
        }
        if (!(startMarginFrameCount >= 0)) {
            throw IllegalArgumentException("$name: invalid startMarginFrameCount $startMarginFrameCount")
        }
        if (!(endMarginFrameCount >= 0)) {
            throw IllegalArgumentException("$name: invalid endMarginFrameCount $endMarginFrameCount")
        }
        if (!(frameRate > 0)) {
            throw IllegalArgumentException("$name: invalid frameRate $frameRate")
        }
        if (!(anchorAreaWidthMultiplier > 0)) {
            throw IllegalArgumentException("$name: invalid anchorAreaWidthMultiplier $anchorAreaWidthMultiplier")
        }
        if (!(anchorAreaHeightMultiplier > 0)) {
            throw IllegalArgumentException("$name: invalid anchorAreaHeightMultiplier $anchorAreaHeightMultiplier")
        }
    }

    private fun updateProperties() {
        // Rebuilt from dir on every build, so calling build again does not stack path segments.
        resourceDirectoryUri = dir.buildUpon().appendPath(resourceDirectory).build()

        if (!PrismFileManager.isDirectory(resourceDirectoryUri)) {
            throw IllegalArgumentException("$resourceDirectoryUri is not a directory or not accessible")
        }

        // imageUris keeps only the image children, so other files in the directory do not count
        // toward resourceCount.
        resourceFileUris = (PrismFileManager.listChildren(resourceDirectoryUri)).imageUris()
        if (resourceFileUris.isEmpty()) {
            throw IllegalArgumentException("No image files in $resourceDirectory")
        }

        // The identity transform is always one of the possible choices
        rotations = rotations + 0.0
        flips = flips + RandomStampInfo.Flip.NONE
        hues = hues + 0.0

        // Unset cycle ranges default to all resource frames
        if (firstCycleFrameRange == IntRange.EMPTY) {
            firstCycleFrameRange = 0 until resourceCount
        }
        if (middleCycleFrameRange == IntRange.EMPTY) {
            middleCycleFrameRange = 0 until resourceCount
        }
        if (lastCycleFrameRange == IntRange.EMPTY) {
            lastCycleFrameRange = 0 until resourceCount
        }
    }

    /**
     * Also throws IllegalArgumentException from either private step; the annotation declares only
     * the IOException to Java callers.
     */
    @Throws(IOException::class)
    fun build(): RandomStampInfo.ItemInfo {
        // Must come before checkProperties, which relies on the listed files and the filled-in
        // default ranges.
        updateProperties()
        checkProperties()
        return RandomStampInfo.ItemInfo(
            name,
            orientation,
            resourceDirectoryUri,
            resourceCount,
            repeatCount,
            scales,
            blendMode,
            rotations,
            flips,
            hues,
            firstCycleFrameRange,
            middleCycleFrameRange,
            lastCycleFrameRange,
            startMarginFrameCount,
            endMarginFrameCount,
            frameRate,
            anchorAreaWidthMultiplier,
            anchorAreaHeightMultiplier,
            resourceFileUris
        )
    }

}
