/*
 * Turns DSL-set properties into a LutColorFilterInfo. build() appends resourceDirectory as one
 * path segment to the base dir, lists that directory through PrismFileManager, keeps what
 * imageUris() returns and passes it to checkExistAll before construction.
 */
package com.navercorp.vtech.filterrecipe.filter.animtionEffectFilter

import android.net.Uri
import com.navercorp.vtech.filemanager.PrismFileManager

@AnimationInfoDsl
class LutColorFilterInfoBuilder(private val dir: Uri) {
    var resourceDirectory = ""
    var intensity: Float = -1F
    var zOrder: Float = -1F
    fun build(): LutColorFilterInfo {
        if (resourceDirectory.isNotEmpty()) {
            val srcDir = dir.buildUpon().appendPath(resourceDirectory).build()
            val imageUris = PrismFileManager.listChildren(srcDir).imageUris()
            // An empty listing throws instead of producing a filter with no textures.
            if (imageUris.isNotEmpty()) {
                checkExistAll(imageUris)
                return LutColorFilterInfo(srcDir, imageUris, intensity = intensity, zOrder = zOrder)
            } else {
                throw IllegalArgumentException("No image file(s) in $srcDir")
            }
        } else {
            throw IllegalArgumentException("MaskedBlurInfo.resourceDirectory is empty")
        }
    }
}
