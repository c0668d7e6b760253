/*
 * Resolves a sequence's image folder under a base directory Uri and lists its images into a
 * SequenceAsset.
 */
package com.navercorp.vtech.filterrecipe.filter.animtionEffectFilter

import android.net.Uri
import com.navercorp.vtech.filemanager.PrismFileManager
import com.navercorp.vtech.filterrecipe.filter.animtionEffectFilter.AnimationItemInfo.SequenceAsset

@AnimationInfoDsl
class SequenceAssetBuilder(private val dir: Uri) {
    var resourceDirectory = ""
    var aspectRatio = 1.0

    /**
     * Throws IllegalArgumentException if resourceDirectory is empty or the folder holds no images.
     * The stored directory is dir with resourceDirectory appended as a path segment.
     */
    fun build(): SequenceAsset {
        require(resourceDirectory.isNotEmpty()) {
            "SequenceAsset.resourceDirectory is empty"
        }

        val uri = dir.buildUpon()
            .appendPath(resourceDirectory).build()
        val imageList = (PrismFileManager.listChildren(uri)).imageUris()

        require(imageList.isNotEmpty()) { "No image files in $uri" }
        checkExistAll(imageList)

        return SequenceAsset(
            resourceDirectory = uri,
            aspectRatio = aspectRatio,
            resourceFileUris = imageList,
        )
    }
}
