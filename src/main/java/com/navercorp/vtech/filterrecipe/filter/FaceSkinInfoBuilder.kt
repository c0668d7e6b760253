/*
 * Validates the builder's settings and resolves a face-skin resource folder under dir into a
 * FaceSkinInfo, using the first image found there as the mask. Checks run in this order: non-empty
 * resourceDirectory, opacity within 0..1, folder is a directory, at least one image child, and
 * finally that the image exists. Failed require checks and a folder with no image throw
 * IllegalArgumentException; a missing image throws IOException.
 */
package com.navercorp.vtech.filterrecipe.filter

import android.net.Uri
import com.navercorp.vtech.filemanager.PrismFileManager
import java.io.IOException

@BeautyInfoDsl
class FaceSkinInfoBuilder(val dir: Uri) {
    var resourceDirectory: String = ""
    var blendMode = BeautyInfo.FaceSkinInfo.BlendMode.DEFAULT
    var opacity = 1f

    @Throws(IOException::class)
    fun build(): BeautyInfo.FaceSkinInfo {
        require(resourceDirectory.isNotEmpty()) { "resourceDirectory is required" }
        require(opacity in 0f..1f) { "opacity !in 0f..1f" }

        val directory = dir.buildUpon()
            .appendPath(resourceDirectory)
            .build()

        require(PrismFileManager.isDirectory(directory)) {
            "$resourceDirectory is not exist nor directory"
        }

        val maskImage = PrismFileManager.listChildren(directory).imageUris().firstOrNull()
            ?: throw IllegalArgumentException("no image file(s) in $resourceDirectory")

        if (!PrismFileManager.exists(maskImage)) {
            throw IOException("Content does not exist: $maskImage")
        }

        return BeautyInfo.FaceSkinInfo(
            directory,
            maskImage,
            resourceDirectory,
            blendMode,
            opacity
        )
    }
}
