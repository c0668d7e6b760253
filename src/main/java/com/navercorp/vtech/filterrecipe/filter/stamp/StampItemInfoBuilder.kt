/*
 * Builds and validates a stamp ItemInfo through a DSL. build() first runs updateProperties, which
 * resolves the resource directory under dir, lists or names the resource file URIs, and fills
 * unset frameCount and repeatEndOffset. It then runs checkProperties, which checks that the files
 * exist and that counts and offsets fit together. Finally it copies the builder's fields into an
 * ItemInfo.
 */
package com.navercorp.vtech.filterrecipe.filter.stamp

import android.net.Uri
import com.navercorp.vtech.filemanager.PrismFileManager
import com.navercorp.vtech.filterrecipe.filter.stamp.StampInfo.ItemInfo
import java.io.FileNotFoundException
import java.io.IOException
import kotlin.math.min

@StampInfoDsl
class StampItemInfoBuilder internal constructor(val dir: Uri) {
    var id: String = ""

    var name: String = ""

    var resourceDirectory: String = ""

    var resourceFileNames: List<String> = listOf()

    /**
     * Only updateProperties assigns this. checkProperties and build read it, so they depend on
     * updateProperties having run first.
     */
    private lateinit var resourceFileUris: List<Uri>

    /**
     * Starts as dir and becomes dir plus resourceDirectory when that name is non-empty.
     */
    private var resourceDirectoryUri: Uri = dir

    var drawType: ItemInfo.DrawType = ItemInfo.DrawType.STAMP

    var triggerType: ItemInfo.TriggerType = ItemInfo.TriggerType.SINGLE_TOUCH

    var resourceType: ItemInfo.ResourceType = ItemInfo.ResourceType.SEQUENCE

    var scale: Float = 1f

    var translateX: Float = 0f

    var translateY: Float = 0f

    var rowCount: Int = 1

    var colCount: Int = 1

    /**
     * A negative value means unset. updateProperties replaces it with rowCount*colCount for
     * SPRITE, or with the number of resource files for SEQUENCE.
     */
    var frameCount: Int = -1

    var repeatStartOffset: Int = 0

    /**
     * A negative value means unset. updateProperties replaces it with frameCount, so by default
     * every frame belongs to the repeat span.
     */
    var repeatEndOffset: Int = -1

    var repeatCount: Int = 1

    var fps: Int = 24

    var isFullscreen: Boolean = false

    var orientation: ItemInfo.Orientation = ItemInfo.Orientation.PORTRAIT

    var rotation: Float = 0f

    var blendType: ItemInfo.BlendType = ItemInfo.BlendType.NORMAL

    var timePerFrame: Float = 0f

    var totalPlayTime: Float = 0f

    @Throws(IOException::class)
    private fun checkProperties() {
        resourceFileUris.forEach {
            if (!PrismFileManager.exists(it)) {
                throw IOException("Content does not exist: $it")
            }
        }

        when (resourceType) {
            ItemInfo.ResourceType.SPRITE -> {
                require(rowCount >= 1) { "invalid rowCount=$rowCount" }
                require(colCount >= 1) { "invalid colCount=$colCount" }
                // A sprite sheet holds at most rowCount*colCount frames, so a 3x4 sheet allows
                // frameCount 1 to 12.
                require(frameCount in 1..(rowCount * colCount)) {
                    "frameCount($frameCount) !in 1..row*col(${rowCount * colCount})"
                }
            }
            ItemInfo.ResourceType.SEQUENCE -> {
                require(frameCount == resourceFileUris.size) {
                    "frameCount($frameCount) != resourceFiles.size(${resourceFileUris.size})"
                }
            }
        }

        require(repeatCount >= 1) { "repeatCount must be >= 1" }
        // With the next check, this enforces 0 <= repeatStartOffset < repeatEndOffset <=
        // frameCount. For example, frameCount 10 and repeatEndOffset 5 allow starts 0 to 4.
        require(repeatStartOffset in 0 until (min(frameCount, repeatEndOffset))) {
            "repeatStartOffset !in 0 until min(frameCount, repeatEndOffset)"
        }
        require(repeatEndOffset in (repeatStartOffset + 1)..frameCount) {
            "repeatEndOffset !in (repeatStartOffset + 1)..frameCount"
        }
        require(fps > 0) { "invalid fps=$fps" }
        require(scale >= 0f) { "invalid scale=$scale" }
    }

    @Throws(FileNotFoundException::class)
    private fun updateProperties() {
        if (resourceDirectory.isNotEmpty()) {
            resourceDirectoryUri = dir.buildUpon().appendPath(resourceDirectory).build()
        }

        // Checked after the path is built, so a resourceDirectory that is not a directory fails
        // here with IllegalArgumentException.
        require(PrismFileManager.isDirectory(resourceDirectoryUri)) { "$resourceDirectoryUri is not a directory" }

        resourceFileUris = if (resourceFileNames.isEmpty()) {
            // Without explicit names, files come from listing the directory. SPRITE keeps the
            // first entry, and first() throws NoSuchElementException when the list is empty.
            val imageFileUris = (PrismFileManager.listChildren(resourceDirectoryUri)).imageUris()
            when (resourceType) {
                ItemInfo.ResourceType.SPRITE -> listOf(imageFileUris.first())

                ItemInfo.ResourceType.SEQUENCE -> imageFileUris
            }
        } else {
            // Explicit names are appended to the resolved directory in the given order.
            resourceFileNames.map { resourceDirectoryUri.buildUpon().appendPath(it).build() }
        }

        // These defaults are written back into the builder, so a later build() keeps them instead
        // of deriving them again.
        if (frameCount < 0) {
            frameCount = when (resourceType) {
                ItemInfo.ResourceType.SPRITE -> rowCount * colCount

                ItemInfo.ResourceType.SEQUENCE -> resourceFileUris.size
            }
        }

        if (repeatEndOffset < 0) {
            repeatEndOffset = frameCount
        }
    }

    @Throws(IOException::class)
    fun build(): ItemInfo {
        // The order matters: updateProperties initializes resourceFileUris and fills the defaults
        // that checkProperties then validates.
        updateProperties()
        checkProperties()
        return ItemInfo(
            id = id,
            name = name,
            resourceDirectory = resourceDirectoryUri,
            resourceFileUris = resourceFileUris,
            drawType = drawType,
            triggerType = triggerType,
            resourceType = resourceType,
            scale = scale,
            translateX = translateX,
            translateY = translateY,
            rowCount = rowCount,
            colCount = colCount,
            frameCount = frameCount,
            repeatStartOffset = repeatStartOffset,
            repeatEndOffset = repeatEndOffset,
            repeatCount = repeatCount,
            fps = fps,
            isFullscreen = isFullscreen,
            orientation = orientation,
            rotation = rotation,
            blendType = blendType,
            timePerFrame = timePerFrame,
            totalPlayTime = totalPlayTime
        )
    }
}
