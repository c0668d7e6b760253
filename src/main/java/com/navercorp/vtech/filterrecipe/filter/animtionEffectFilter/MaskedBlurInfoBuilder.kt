/*
 * Turns DSL-set properties into a MaskedBlurInfo. The resourceDirectory segment is appended to the
 * base dir, the listed image Uris go through checkExistAll, and sigma and zOrder are copied
 * unchanged.
 */
package com.navercorp.vtech.filterrecipe.filter.animtionEffectFilter

import android.net.Uri
import com.navercorp.vtech.filemanager.PrismFileManager

@AnimationInfoDsl
class MaskedBlurInfoBuilder(private val dir: Uri) {
    var resourceDirectory = ""
    /**
     * Unset values stay -1, and build() checks no range.
     */
    var sigma: Float = -1f
    var zOrder: Float = -1F
    fun build(): MaskedBlurInfo {
        if (resourceDirectory.isNotEmpty()) {
            val srcDir = dir.buildUpon().appendPath(resourceDirectory).build()
            val imageUris = PrismFileManager.listChildren(srcDir).imageUris()
            if (imageUris.isNotEmpty()) {
                checkExistAll(imageUris)
                return MaskedBlurInfo(srcDir, imageUris, sigma, zOrder = zOrder)
            } else {
                throw IllegalArgumentException("No image file(s) in $srcDir")
            }
        } else {
            throw IllegalArgumentException("MaskedBlurInfo.resourceDirectory is empty")
        }
    }
}
