/*
 * Stateless placeholder segmentation that reports a zero-sized mask, a zero texture id and the
 * TARGET1_BACKGROUND0 mask format.
 */
package com.navercorp.vtech.filterrecipe.facedetection

object EmptySegmentation : Segmentation {
    override val height: Int
        get() = 0
    override val width: Int
        get() = 0
    override val textureId: Int
        get() = 0
    override val maskFormat: Segmentation.MaskFormat
        get() = Segmentation.MaskFormat.TARGET1_BACKGROUND0
}
