/*
 * Builds a StickerInfo.ItemInfo from mutable properties that a DSL block sets, resolving resource
 * locations relative to dir. build() first runs updateProperties, which turns directory and file
 * names into URIs, lists the directory when no names are given, and fills frameCount and
 * repeatEndOffset defaults. Only then does checkProperties validate file existence and the
 * animation ranges, so those checks see the derived values rather than the -1 placeholders.
 * faceDistortionInfos(block) can be called before build to collect distortion entries, which are
 * passed to the result.
 */
package com.navercorp.vtech.filterrecipe.filter

import android.net.Uri

import com.navercorp.vtech.filemanager.PrismFileManager

import java.io.FileNotFoundException
import java.io.IOException

@StickerInfoDsl
class StickerItemInfoBuilder(val dir: Uri) {
    /**
     * Starts as dir and is replaced only when resourceDirectory is non-empty; every resolved file
     * URI is appended to whichever value it holds.
     */
    private var resourceDirectoryUri:Uri = dir
    /**
     * Set only inside updateProperties, either from resourceFileNames or from a listing of
     * resourceDirectoryUri.
     */
    private var resourceFileUris:List<Uri> = emptyList()
    var name = ""
    var resourceDirectory = ""
    var resourceFileNames: List<String> = emptyList()
    var resourceType = StickerInfo.ItemInfo.ResourceType.SPRITE
    var drawType = StickerInfo.ItemInfo.DrawType.FACE
    var faceLocationType = StickerInfo.ItemInfo.FaceLocationType.FACE
    var anchorType = StickerInfo.ItemInfo.AnchorType.CENTER
    var triggerType = StickerInfo.ItemInfo.TriggerType.FACE_DETECT
    var pitchMultiplyFactor = 1.0f
    var yawMultiplyFactor = 1.0f
    var rollMultiplyFactor = 1.0f
    var scale = 1.0f
    var translateX: Float = 0f
    var translateY: Float = 0f
    var rowCount = 1
    var colCount = 1
    /**
     * -1 means "derive": updateProperties replaces it with rowCount*colCount for SPRITE or the
     * file count for SEQUENCE.
     */
    var frameCount = -1
    var startOffset = 0
    var repeatStartOffset = 0
    /**
     * -1 means "derive": updateProperties replaces it with frameCount, so the default repeat range
     * covers every frame.
     */
    var repeatEndOffset = -1
    var repeatCount = 1
    var spriteStartOffset = 0
    var endOffset = 0
    var fps = 24
    var faceIdx = 0
    var blendType = StickerInfo.ItemInfo.BlendType.NORMAL
    var colorFilterType = StickerInfo.ItemInfo.ColorFilterType.LOOKUP
    var colorFilterOpacity = 1.0f
    var faceSkinOpacity = 1.0f
    var orientation = StickerInfo.ItemInfo.Orientation.PORTRAIT
    var rotation = 0f
    var isFaceRotationIgnored = false
    var faceSkinTexcoords = floatArrayOf()
    var faceSkinIndices = shortArrayOf()
    /**
     * Filled only through faceDistortionInfos(block); repeated calls accumulate rather than
     * replace.
     */
    private val faceDistortionInfos = mutableListOf<FaceDistortionInfo>()

    /**
     * Validation runs only for draw types that require resources; everything past the existence
     * check also needs an animating draw type. Throws IOException for a missing file and
     * IllegalArgumentException for bad counts or ranges.
     */
    @Throws(IOException::class)
    private fun checkProperties() {
        if (drawType.requiresResource){
            this.resourceFileUris.forEach { uri ->
                if (!PrismFileManager.exists(uri)) {
                    throw IOException("Content does not exist: ${uri}")
                }
            }
            if (drawType.animates) {
                when (this.resourceType) {
                    StickerInfo.ItemInfo.ResourceType.SPRITE -> {
                        if (rowCount < 1) {
                            throw IllegalArgumentException("invalid rowCount=$rowCount")
                        }
                        if (colCount < 1) {
                            throw IllegalArgumentException("invalid colCount=${this.colCount}")
                        }

                        // For example, rowCount 2 and colCount 3 give a limit of 6, so frameCount
                        // must be in 1..6.
                        val spriteLimit = rowCount * colCount
                        require(frameCount in 1..spriteLimit) {
                            "frameCount($frameCount) !in 1..row*col($spriteLimit)"
                        }
                    }
                    StickerInfo.ItemInfo.ResourceType.SEQUENCE -> {
                        // For SEQUENCE, each frame is one file, so the counts must match exactly.
                        require(frameCount == this.resourceFileUris.size) {
                            "frameCount($frameCount) != resourceFiles.size(${resourceFileUris.size}"
                        }
                    }
                    else -> {
                    }
                }

                // repeatStartOffset must stay below both frameCount and repeatEndOffset; e.g.
                // frameCount 6, repeatEndOffset 4 allows 0..3.
                val availableEndOffset = minOf(frameCount, repeatEndOffset)
                require(repeatStartOffset in 0 until availableEndOffset) {
                    "repeatStartOffset !in 0 until min(frameCount, repeatEndOffset)"
                }

                // With repeatStartOffset 1 and frameCount 6, repeatEndOffset may be 2..6, so the
                // repeat range is never empty.
                require(repeatEndOffset in repeatStartOffset + 1..frameCount) {
                    "repeatEndOffset !in (repeatStartOffset + 1)..frameCount"
                }

                if (fps <= 0) {
                    throw java.lang.IllegalArgumentException("invalid fps=$fps")
                }

                // Reached only for animating resource draw types, so other draw types skip this
                // scale check.
                require(scale >= 0.0f){ "invalid scale= $scale" }
            }
        }
        if (drawType == StickerInfo.ItemInfo.DrawType.FACE_DISTORTION) {
        }

    }

    /**
     * Resolves URIs and fills defaults before validation; throws IllegalArgumentException when
     * resourceDirectory does not name a directory under dir.
     */
    @Throws(FileNotFoundException::class)
    private fun updateProperties(){
        if (this.resourceDirectory.isNotEmpty()) {
            // appendPath adds resourceDirectory as one path segment under dir.
            this.resourceDirectoryUri = this.dir.buildUpon().appendPath(resourceDirectory).build()
            if (!PrismFileManager.isDirectory(this.resourceDirectoryUri)) {
                throw IllegalArgumentException("$resourceDirectoryUri is not a directory")
            }
        }
        if (resourceFileNames.isNotEmpty()) {
            // Names resolve against resourceDirectoryUri, which is still dir when
            // resourceDirectory is empty.
            this.resourceFileUris = resourceFileNames.map { name ->
                this.resourceDirectoryUri.buildUpon().appendPath(name).build()
            }
        }

        if (drawType.requiresResource) {
            //if resourceFiles is not set, collect all files in resourceDirectory.
            if (resourceFileNames.isEmpty()) {
                // A SPRITE keeps only the first listed image; first() throws
                // NoSuchElementException if the directory holds no images.
                var results = PrismFileManager.listChildren(resourceDirectoryUri).imageUris()
                when (resourceType) {
                    StickerInfo.ItemInfo.ResourceType.SPRITE -> {
                        results = listOf(results.first())
                    }
                    else -> {
                        //noop
                    }
                }
                this.resourceFileUris = results
            }
            if (drawType.animates) {
                when (resourceType) {
                    StickerInfo.ItemInfo.ResourceType.SPRITE -> {
                        if (frameCount < 0) {
                            // A 4x4 grid with no explicit frameCount gives 16 frames.
                            frameCount = rowCount * colCount
                        }
                    }
                    StickerInfo.ItemInfo.ResourceType.SEQUENCE -> {
                        if (frameCount < 0) {
                            frameCount = resourceFileUris.size
                        }
                    }
                    else -> {
                    }
                }

                if (repeatEndOffset < 0) {
                    repeatEndOffset = frameCount
                }
            }
        }
        // Draw types that need face data cannot fire unconditionally, so an ALWAYS trigger is
        // changed to FACE_DETECT.
        if (drawType.requiresFaceInfo && triggerType == StickerInfo.ItemInfo.TriggerType.ALWAYS) {
            triggerType = StickerInfo.ItemInfo.TriggerType.FACE_DETECT
        }
    }

    @Throws(IOException::class)
    fun build(): StickerInfo.ItemInfo {
        // This order is required, because checkProperties depends on the URIs and the derived
        // frameCount and repeatEndOffset.
        updateProperties()
        checkProperties()
        return StickerInfo.ItemInfo(
            name,
            resourceDirectoryUri,
            resourceFileUris,
            resourceType,
            drawType,
            faceLocationType,
            anchorType,
            triggerType,
            pitchMultiplyFactor,
            yawMultiplyFactor,
            rollMultiplyFactor,
            scale,
            translateX,
            translateY,
            rowCount,
            colCount,
            frameCount,
            startOffset,
            repeatStartOffset,
            repeatEndOffset,
            repeatCount,
            spriteStartOffset,
            endOffset,
            fps,
            faceIdx,
            blendType,
            colorFilterType,
            colorFilterOpacity,
            faceSkinOpacity,
            orientation,
            rotation,
            isFaceRotationIgnored,
            faceSkinTexcoords,
            faceSkinIndices,
            faceDistortionInfos
        )
    }

    /**
     * Runs block on a fresh FACE_DISTORTION_INFOS receiver and appends all of its entries; returns
     * true only if the list gained at least one entry.
     */
    fun faceDistortionInfos(block: FACE_DISTORTION_INFOS.()->Unit):Boolean{
        return faceDistortionInfos.addAll(FACE_DISTORTION_INFOS().apply(block))
    }
}
