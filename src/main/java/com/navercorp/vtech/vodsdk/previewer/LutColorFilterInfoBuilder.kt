/*
 * DSL builder that resolves a named subdirectory under the root URI and lists its children through
 * PrismFileManager. It keeps the image URIs found there and packs them, with intensity and
 * z-order, into a LutColorFilterInfo.
 */
package com.navercorp.vtech.vodsdk.previewer

import android.net.Uri
import com.navercorp.vtech.filemanager.PrismFileManager
import com.navercorp.vtech.filtergraph.ext.effect.animation.AnimationInfoDsl
import java.io.IOException

@AnimationInfoDsl
class LutColorFilterInfoBuilder(private val rootDirectory: Uri) {
    private var directoryName = ""
    /**
     * Intensity and z-order stay at -1 unless set, and build() passes them through unchecked.
     */
    private var intensity: Float = -1F
    private var zOrder: Float = -1F

    fun setDirectoryName(name: String) {
        directoryName = name
    }

    fun setIntensity(v: Float) {
        intensity= v
    }

    fun setZOrder(v: Float) {
        zOrder = v
    }

    @Throws(IOException::class)
    fun build(): LutColorFilterInfo {
        // An empty directory name is rejected with IllegalArgumentException before any file access
        // happens.
        require(!(directoryName.isEmpty())) { "MaskedBlurInfo.resourceDirectory is empty" }
        val uri: Uri = rootDirectory.buildUpon().appendPath(directoryName).build()
        val list = getImageUris(PrismFileManager.listChildren(uri))
        // If no image URIs are found in the directory, build fails with IllegalArgumentException
        // instead of returning info with no LUT image.
        require (list.isNotEmpty()) { "No image file(s) in $uri" }
        validateImageUris(list)
        return LutColorFilterInfo(
            resourceDirectory = uri,
            resourceFileUris = list,
            intensity = intensity, zOrder = zOrder)
    }
}
