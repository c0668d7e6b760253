/*
 * Resolves a masked blur resource folder under a base directory, lists its image files and
 * packages them with the blur settings. build reads the file system. It throws
 * IllegalArgumentException when the folder name is missing or the folder holds no images.
 */
package com.navercorp.vtech.vodsdk.previewer

import android.net.Uri
import com.navercorp.vtech.filemanager.PrismFileManager
import com.navercorp.vtech.filtergraph.ext.effect.animation.AnimationInfoDsl
import java.io.IOException

@AnimationInfoDsl
class MaskedBlurInfoBuilder(
        private val directoryUri: Uri
) {
    private var resourceDirectory: String = ""
    /**
     * This -1 stays in the result if the setter is never called; build does not check it.
     */
    private var blurStrength: Float = -1f
    private var maskSize: Float = -1f

    fun setResourceDirectory(resourceDirectory: String) {
        this.resourceDirectory = resourceDirectory
    }

    fun setBlurStrength(blurStrength: Float) {
        this.blurStrength = blurStrength
    }

    fun setMaskSize(maskSize: Float) {
        this.maskSize = maskSize
    }

    /**
     * IOException is declared so that Java callers must handle it.
     */
    @Throws(IOException::class)
    fun build(): MaskedBlurInfo {
        // Checked before appending, so an empty path segment never reaches the URI.
        require(resourceDirectory.isNotEmpty()) {
            "MaskedBlurInfo.resourceDirectory is empty"
        }
        // Example: a base URI ending in "stickers" plus the folder name "mask" gives a URI ending
        // in "stickers/mask".
        val maskDirectoryUri = directoryUri.buildUpon()
                .appendPath(resourceDirectory)
                .build()
        val maskImageUris = getImageUris(
                PrismFileManager.listChildren(maskDirectoryUri)
        )
        // An empty list stops build here, before validateImageUris runs.
        require(maskImageUris.isNotEmpty()) {
            "No image file(s) in $maskDirectoryUri"
        }
        validateImageUris(maskImageUris)
        return MaskedBlurInfo(
                resourceDirectory = maskDirectoryUri,
                resourceFileUris = maskImageUris,
                sigma = blurStrength,
                zOrder = maskSize
        )
    }
}
