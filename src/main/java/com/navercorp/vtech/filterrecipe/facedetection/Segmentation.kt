package com.navercorp.vtech.filterrecipe.facedetection

interface Segmentation {
    fun getTextureId(): Int

    fun getWidth(): Int

    fun getHeight(): Int

    fun getMaskFormat(): MaskFormat

    /**
     * 마스크 포맷
     */
    enum class MaskFormat {
        /**
         * Target pixels are 1 and background 0. The next value inverts this.
         */
        TARGET1_BACKGROUND0,
        TARGET0_BACKGROUND1
    }
}
