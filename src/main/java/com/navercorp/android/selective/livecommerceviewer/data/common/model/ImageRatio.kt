package com.navercorp.android.selective.livecommerceviewer.data.common.model

import com.navercorp.android.selective.livecommerceviewer.tools.preference.DefaultPreference

/**
 *
 * 이미지 비율
 *
 */
internal enum class ImageRatio(val ratio: Float, private val strRatio: String) {
    TYPE_1(1.0f, "1:1");

    /**
     * Digits after the colon. For "1:1", indexOf returns 1, substring(2, 3) gives "1", and y is 1.
     * A non-numeric part throws NumberFormatException.
     */
    val y: Int
        get() {
            val indexStart = strRatio.indexOf(":") + 1
            val indexEnd = strRatio.length
            val yString = strRatio.substring(indexStart, indexEnd)
            return yString.toInt()
        }

    companion object {

        /**
         * 기기내 저장된 값과 비교
         *
         * @param imageRatio 이미지 비율
         * @return true: 기기내 저장된 값과 같음
         */
        fun equalType(imageRatio: ImageRatio): Boolean {
            // The stored key "editor_media_ratio" defaults to TYPE_1's name when unset.
            return getType(DefaultPreference.getString("editor_media_ratio", TYPE_1.name)) == imageRatio
        }

        /**
         * 문자열로 이미지 비율 조회
         *
         * @param name 이미지 비율 문자열
         * @return 이미지 비율
         */
        fun getType(name: String?): ImageRatio {
            // Null or unknown names fall back to TYPE_1, so a stale stored value never throws
            // here.
            if(name == null) return TYPE_1

            for (imageRatio in ImageRatio.values()) {
                if (imageRatio.name == name) {
                    return imageRatio
                }
            }

            return TYPE_1
        }

        /**
         * 기기내 저장된 이미지 비율의 y 값 조회
         */
        val yFromPreference: Int
            get() = getType(DefaultPreference.getString("editor_media_ratio", TYPE_1.name)).y
    }
}
