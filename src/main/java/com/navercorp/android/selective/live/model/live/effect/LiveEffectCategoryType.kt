/*
 * Lists the effect category ids; Gson maps each lowercase JSON id such as "color_v2" to its
 * constant via SerializedName, while NONE, lacking one, reads and writes as "NONE".
 */
package com.navercorp.android.selective.live.model.live.effect

import com.google.gson.annotations.SerializedName

enum class LiveEffectCategoryType {
    NONE,

    @SerializedName("color")
    COLOR,

    @SerializedName("music")
    MUSIC,

    @SerializedName("library")
    LIBRARY,

    @SerializedName("bg")
    BG,

    @SerializedName("mask")
    MASK,

    @SerializedName("touch")
    TOUCH,

    @SerializedName("mood")
    MOOD,

    @SerializedName("font")
    FONT,

    @SerializedName("beauty")
    BEAUTY,

    @SerializedName("reaction")
    REACTION,

    @SerializedName("template")
    TEMPLATE,

    @SerializedName("color_v2")
    COLOR_V2,

    @SerializedName("beauty_v2")
    BEAUTY_V2,

    @SerializedName("virtual_bg")
    VIRTUAL_BG;

    companion object {
        /**
         * Matches the constant name case-sensitively, not the JSON id, so find("COLOR") gives
         * COLOR but find("color") falls back to NONE.
         */
        fun find(name: String): LiveEffectCategoryType {
            for (value in entries) {
                if (value.name == name) {
                    return value
                }
            }
            return NONE
        }
    }
}
