/*
 * Resolves a frame sequence folder under a base directory, lists its image files and builds a
 * sequence asset from them and the frame rate. build touches the file system. It throws
 * IllegalArgumentException when the folder name is empty or the folder holds no images.
 */
package com.navercorp.vtech.vodsdk.previewer

import android.net.Uri
import com.navercorp.vtech.filemanager.PrismFileManager
import com.navercorp.vtech.filtergraph.ext.effect.animation.AnimationInfoDsl
import com.navercorp.vtech.filtergraph.ext.effect.animation.AnimationItemInfo
import java.io.IOException

@AnimationInfoDsl
class SequenceAssetBuilder(
        private val directoryUri: Uri
) {
    private var resourceDirectory: String = ""
    /**
     * Stays at 1.0 if setFrameRate is never called.
     */
    private var frameRate: Double = 1.0

    fun setResourceDirectory(resourceDirectory: String) {
        this.resourceDirectory = resourceDirectory
    }

    fun setFrameRate(frameRate: Double) {
        this.frameRate = frameRate
    }

    /**
     * IOException is declared so that Java callers must handle it.
     */
    @Throws(IOException::class)
    fun build(): AnimationItemInfo.SequenceAsset {
        // Runs before the URI is built, so appendPath never receives an empty segment.
        require(resourceDirectory.isNotEmpty()) {
            "SequenceAsset.resourceDirectory is empty"
        }
        val resourceDirectoryUri = directoryUri.buildUpon()
                .appendPath(resourceDirectory)
                .build()
        val imageFileUris = getImageUris(
                PrismFileManager.listChildren(resourceDirectoryUri)
        )
        // An empty list stops build here, before validateImageUris runs.
        require(imageFileUris.isNotEmpty()) {
            "No image files in $resourceDirectoryUri"
        }
        validateImageUris(imageFileUris)
        return AnimationItemInfo.SequenceAsset(
                resourceDirectory = resourceDirectoryUri,
                aspectRatio = frameRate,
                resourceFileUris = imageFileUris
        )
    }
}
