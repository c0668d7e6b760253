/*
 * Acts as a list of face distortion infos and as a DSL receiver. faceDistortionInfo runs the block
 * on a new builder, builds the result and appends it; the overrides forward to ArrayList.
 */
package com.navercorp.vtech.filterrecipe.filter

import java.util.ArrayList

@StickerInfoDsl
class FACE_DISTORTION_INFOS : ArrayList<FaceDistortionInfo>() {
    override fun contains(element: FaceDistortionInfo): Boolean = super.contains(element)
    override fun indexOf(element: FaceDistortionInfo): Int = super.indexOf(element)
    override fun lastIndexOf(element: FaceDistortionInfo): Int = super.lastIndexOf(element)
    override fun remove(element: FaceDistortionInfo): Boolean = super.remove(element)
    override fun removeAt(index: Int): FaceDistortionInfo = super.removeAt(index)
    override val size: Int
        get() = super.size

    /**
     * Returns the result of ArrayList.add, which is always true. If build throws, nothing is
     * appended.
     */
    inline fun faceDistortionInfo(block: FaceDistortionInfoBuilder.() -> Unit): Boolean {
        return add(FaceDistortionInfoBuilder().also(block).build())
    }
}
