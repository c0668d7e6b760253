/*
 * Maps fixed width-to-height ratios to enum constants and finds them by constant name, by a pair
 * of integer sides or by an "x:y" label. Every lookup that finds no match falls back to TYPE_1.
 * Two helpers read the saved choice under the "editor_media_ratio" key of DefaultPreference,
 * defaulting to TYPE_1's name.
 */
package com.navercorp.android.selective.common.model

import com.navercorp.android.selective.common.tools.preference.DefaultPreference

enum class ImageRatio(val ratio: Float, private val strRatio: String) {
    TYPE_1(1f, "1:1"),
    TYPE_2(3 / 4f, "3:4"),
    TYPE_3(4 / 3f, "4:3"),
    TYPE_4(2 / 3f, "2:3"),
    TYPE_5(9 / 16f, "9:16"),
    ;

    /**
     * Height for a given width, truncated toward zero; e.g. TYPE_2 (0.75) with width 300 gives
     * 400.
     */
    fun getHeight(width: Float): Int {
        return (width / ratio).toInt()
    }

    /**
     * Integer before the colon of the label, e.g. 9 for "9:16".
     */
    val x: Int
        get() {
            val ratioStr = strRatio.substring(0, strRatio.indexOf(":"))
            return ratioStr.toInt()
        }

    /**
     * Integer after the colon, e.g. 16 for "9:16".
     */
    val y: Int
        get() {
            val ratioStr = strRatio.substring(strRatio.indexOf(":") + 1, strRatio.length)
            return ratioStr.toInt()
        }

    companion object {
        fun getType(name: String?): ImageRatio {
            if (name == null) return TYPE_1
            for (imageRatio in entries) {
                if (imageRatio.name == name) {
                    return imageRatio
                }
            }
            return TYPE_1
        }

        /**
         * Compares against the label's integers exactly, so 6 and 8 do not find TYPE_2; a zero or
         * negative side returns TYPE_1 without searching.
         */
        fun getType(ratioX: Int, ratioY: Int): ImageRatio {
            if (ratioX <= 0 || ratioY <= 0) return TYPE_1
            for (imageRatio in entries) {
                if (imageRatio.x == ratioX && imageRatio.y == ratioY) {
                    return imageRatio
                }
            }
            return TYPE_1
        }

        fun equalType(imageRatio: ImageRatio): Boolean {
            return getType(
                DefaultPreference.getString(
                    "editor_media_ratio",
                    TYPE_1.name
                )
            ) === imageRatio
        }

        fun getTypeByStrRatio(strRatio: String): ImageRatio {
            for (imageRatio in entries) {
                if (imageRatio.strRatio == strRatio) {
                    return imageRatio
                }
            }
            return TYPE_1
        }

        fun getYFromPreference(): Int {
            return getType(
                DefaultPreference.getString(
                    "editor_media_ratio",
                    TYPE_1.name
                )
            ).y
        }
    }
}
