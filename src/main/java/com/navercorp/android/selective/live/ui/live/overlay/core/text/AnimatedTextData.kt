/*
 * Holds the mutable settings of one animated text overlay: identity, two text lines with their
 * defaults, size and spacing, color and outline flags. Callers read and write the properties
 * directly. The helpers compare each line with its default, map the text size to a normalized
 * value, and check the width and height against a size limit.
 */
package com.navercorp.android.selective.live.ui.live.overlay.core.text

import com.navercorp.android.selective.common.tools.utils.ResourceUtils
import com.navercorp.android.selective.live.R

data class AnimatedTextData(
    var animID: String = "Default",
    var animType: String = "INIT",
    var category: String = "",
    var width: Int = 0,
    var height: Int = 0,
    var hideAfterMotion: Boolean = true, // 모션 후 삭제 될 지 여부

    // Text
    var text1: String = "",
    var defaultText1: String = ResourceUtils.getString(R.string.live_text_template_default),
    var text2: String = "",
    var defaultText2: String = "",
    var alignment: String = "Center",

    // Size
    var typefaceInfo: TypefaceInfo = TypefaceInfo(),
    var textSizeDP: Float = 30f,
    var subSizeRatio: Float = 1f,
    var leadingDP1: Float = 0f,
    var leadingDP2: Float = 0f,
    var kerningDP1: Float = 0f,
    var kerningDP2: Float = 0f,

    // Color
    var textColor: String = "white",
    var alpha: Float = 1f,
    var useBG: Boolean = false,
    var hasBG: Boolean = false,

    // Outline
    var outlineColor: String = "white",
    var outlineRatio: Float = 0.06666f,
    var useOutline: Boolean = false,
    var hasOutline: Boolean = false
) {
    /**
     * Maps textSizeDP onto the 12 to 60 dp range, whose span is 48; for example, 30 dp gives (30 -
     * 12) / 48 = 0.375. Sizes outside that range give values below 0 or above 1.
     */
    val initialTextSizeFloat: Float
        get() = (textSizeDP - TEXT_MIN_SIZE_DP) / 48f

    /**
     * True while text1 still equals defaultText1, so a line set back to its default counts as
     * unchanged.
     */
    fun isNotText1Changed(): Boolean {
        return this.text1 == this.defaultText1
    }

    fun isNotText2Changed(): Boolean {
        return this.text2 == this.defaultText2
    }

    /**
     * Both sides may be at most 2048, and a side of exactly 2048 passes; zero or negative sizes
     * also pass.
     */
    fun isPossibleTextSize(): Boolean {
        return (width <= MAX_ANIMATED_TEXT_SIZE_THRESHOLD
                && height <= MAX_ANIMATED_TEXT_SIZE_THRESHOLD)
    }

    companion object {
        const val TEXT_MIN_SIZE_DP: Float = 12.0f
        const val TEXT_MAX_SIZE_DP: Float = 60.0f
        private const val MAX_ANIMATED_TEXT_SIZE_THRESHOLD: Int = 2048
    }
}
