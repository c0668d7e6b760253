/*
 * Acts as a list of face skin infos and as a DSL receiver. faceSkinInfo creates a builder with the
 * given directory Uri, applies the block, builds the result and appends it.
 */
package com.navercorp.vtech.filterrecipe.filter

import android.net.Uri

import java.io.IOException
import java.util.ArrayList

@BeautyInfoDsl
class FACE_SKIN_INFOS : ArrayList<BeautyInfo.FaceSkinInfo>() {
    override fun contains(element: BeautyInfo.FaceSkinInfo): Boolean = super.contains(element)
    override fun indexOf(element: BeautyInfo.FaceSkinInfo): Int = super.indexOf(element)
    override fun lastIndexOf(element: BeautyInfo.FaceSkinInfo): Int = super.lastIndexOf(element)
    override fun remove(element: BeautyInfo.FaceSkinInfo): Boolean = super.remove(element)
    override fun removeAt(index: Int): BeautyInfo.FaceSkinInfo = super.removeAt(index)
    override val size: Int
        get() = super.size

    @Throws(IOException::class)
    inline fun faceSkinInfo(dir: Uri, block: FaceSkinInfoBuilder.() -> Unit) {
        // Unlike faceDistortionInfo, this drops add's result and returns Unit.
        add(FaceSkinInfoBuilder(dir).also(block).build())
    }
}
