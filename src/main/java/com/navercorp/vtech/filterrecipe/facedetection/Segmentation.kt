/*
 * Describes a segmentation mask as a texture id, its size, and how its values are read.
 */
package com.navercorp.vtech.filterrecipe.facedetection

interface Segmentation {
    val textureId: Int

    val width: Int

    val height: Int

    val maskFormat: MaskFormat

    /**
     * 마스크 포맷
     */
    enum class MaskFormat {
        TARGET1_BACKGROUND0,
        TARGET0_BACKGROUND1
    }
}
