/*
 * Holds the per-type text styling rules for AnimatedTextData, keyed on exact animType strings.
 * applyTemplate copies a template's sizes, leading, kerning, alignment and texts onto the data and
 * resets its background and outline switches. The predicate functions answer which features a type
 * has, and any unknown type falls to their else branches. The color functions resolve named colors
 * through ColorTypeUtil, swapping white and black where text sits on a background. The typeface
 * functions map the two built-in names to system typefaces and any other font to a file on disk.
 */
package app.animation

import android.graphics.Typeface
import android.view.Gravity
import com.navercorp.android.selective.common.tools.utils.ResourceUtils
import com.navercorp.android.selective.live.R
import com.navercorp.android.selective.live.model.live.effect.TemplateBaseInfo
import com.navercorp.android.selective.live.model.live.effect.TemplateCountryInfo
import com.navercorp.android.selective.live.ui.live.overlay.core.text.AnimatedTextData
import com.navercorp.android.selective.live.ui.live.overlay.core.text.TypefaceInfo
import com.navercorp.android.selective.live.ui.live.overlay.core.text.util.ColorTypeUtil
import java.io.File

object TextStyles {

    /**
     * applyTemplate uses this as its default, and getDefaultTemplateBase returns this same
     * instance. Its values equal the fallbacks applyTemplate uses when a field is null.
     */
    private val DEFAULT_TEMPLATE_BASE = TemplateBaseInfo(
        textSize = 30f,
        subTextSizeRatio = 1f,
        sort = "Center",
        mainTextLeading = 0f,
        subTextLeading = 0f,
        kerning1 = 0f,
        kerning2 = 0f,
    )

    fun getDefaultTemplateBase(): TemplateBaseInfo = DEFAULT_TEMPLATE_BASE

    /**
     * Builds a new instance and reads the string resource on every call, including each call to
     * applyTemplate that omits countryInfo.
     */
    fun createDefaultCountryInfo(): TemplateCountryInfo =
        TemplateCountryInfo(
            ResourceUtils.getString(R.string.live_text_template_default),
            null,
            "Default",
            null,
        )

    private val DEFAULT_TYPEFACE = TypefaceInfo("Default", "Default")
    private val IMPACT_TYPEFACE  = TypefaceInfo("Impact", "Impact")

    // Built-in fonts map to system typefaces; a font file that fails to load falls back to the default font.
    private fun loadTypeface(info: TypefaceInfo): Typeface? = when {
        info.name == "Default" -> Typeface.DEFAULT_BOLD
        info.name == "Impact"  -> Typeface.create("sans-serif-black", Typeface.ITALIC)
        // A file that exists but cannot be loaded as a font also throws here. The recursion then
        // ends at once, because the default info matches the first branch and gives DEFAULT_BOLD.
        // A name other than the two built-ins with no path gives null.
        info.path != null -> try { Typeface.createFromFile(info.path) } catch (_: Exception) { loadTypeface(DEFAULT_TYPEFACE) }
        else -> null
    }

    fun applyTemplate(
        data: AnimatedTextData,
        baseInfo: TemplateBaseInfo = DEFAULT_TEMPLATE_BASE,
        countryInfo: TemplateCountryInfo = createDefaultCountryInfo(),
    ) {
        // Text left at the previous template's default, or cleared, takes the new template text,
        // while text the user edited is kept. For example, text1 "Hi" with defaultText1 "Hi"
        // becomes countryInfo.textInfo1.
        if (data.text1 == data.defaultText1 || data.text1.isEmpty()) {
            data.text1 = countryInfo.textInfo1.orEmpty()
        }
        // For types without sub text, text2 is always overwritten, even after a user edit.
        if (data.text2 == data.defaultText2 || data.text2.isEmpty() || hasSubText(data.animType).not()) {
            data.text2 = countryInfo.textInfo2.orEmpty()
        }

        // The defaults must be updated only after the two checks above, because those checks
        // compare against the previous template's defaults.
        data.defaultText1 = countryInfo.textInfo1.orEmpty()
        data.defaultText2 = countryInfo.textInfo2.orEmpty()

        // Each null field falls back to the same value DEFAULT_TEMPLATE_BASE holds.
        data.textSizeDP = baseInfo.textSize ?: 30f
        data.subSizeRatio = baseInfo.subTextSizeRatio ?: 1f
        data.leadingDP1 = baseInfo.mainTextLeading ?: 0f
        data.leadingDP2 = baseInfo.subTextLeading ?: 0f
        data.kerningDP1 = baseInfo.kerning1 ?: 0f

        data.kerningDP2 = baseInfo.kerning2 ?: 0f
        data.alignment = baseInfo.sort ?: "Center"

        // Whether a background or outline is available depends on the type, but both start
        // switched off after every template change.
        data.hasBG = hasBackground(data.animType)
        data.useBG = false

        data.hasOutline = hasOutline(data.animType)
        data.useOutline = false

        data.typefaceInfo = TypefaceInfo(null, countryInfo.andFontInfo ?: "Default")
    }

    fun getDefaultTypeface(): TypefaceInfo = DEFAULT_TYPEFACE

    /**
     * A built-in name needs no file. Any other font counts as available as soon as its path
     * exists, even if the file cannot load, in which case loadTypeface falls back to bold default.
     */
    fun isTypefaceAvailable(info: TypefaceInfo): Boolean =
        info.name == "Default" || info.name == "Impact" || (info.path != null && File(info.path).exists())

    fun findTypeface(type: String): TypefaceInfo? = when (type) {
        "Default" -> DEFAULT_TYPEFACE
        "Impact"  -> IMPACT_TYPEFACE
        else      -> null
    }
    fun createTypeface(info: TypefaceInfo): Typeface? = loadTypeface(info)

    fun getImpactTypeface(): TypefaceInfo = IMPACT_TYPEFACE

    /**
     * Title_A4 ignores the chosen font and always renders in the default bold typeface.
     */
    fun resolveTypeface(info: TypefaceInfo, animType: String? = null): Typeface? = when (animType) {
        "Title_A4" -> loadTypeface(DEFAULT_TYPEFACE)
        else       -> loadTypeface(info)
    }

    /**
     * Only the exact strings "Left" and "Right" change the gravity; "Center", any other value, or
     * a different case gives Gravity.CENTER.
     */
    fun getGravity(alignment: String): Int = when (alignment) {
        "Left"  -> Gravity.LEFT or Gravity.CENTER_VERTICAL
        "Right" -> Gravity.RIGHT or Gravity.CENTER_VERTICAL
        else    -> Gravity.CENTER
    }

    /**
     * Title_B3 and Caption_2 are always white. Title_A1 and PLAIN swap colors only while useBG is
     * on, and the fixed-background types always swap. A swap draws black when textColor is "white"
     * and white otherwise, so Title_A3 with "red" draws white.
     */
    fun resolveTextColor(data: AnimatedTextData): Int = when (data.animType) {
        "Title_B3", "Caption_2" ->
            ColorTypeUtil.getColor("white")
        "Title_A1", "PLAIN" ->
            if (data.useBG) { if ("white" == data.textColor) ColorTypeUtil.getColor("black") else ColorTypeUtil.getColor("white") }
            else ColorTypeUtil.getColor(data.textColor)
        "Title_A3", "Caption_3", "Lower_Third_2", "Element_1", "Element_2" ->
            if ("white" == data.textColor) ColorTypeUtil.getColor("black") else ColorTypeUtil.getColor("white")
        else -> ColorTypeUtil.getColor(data.textColor)
    }

    /**
     * White and black are swapped only for Title_B3 and Caption_2, and other types pass textColor
     * through. So Caption_2 with "white" gives black, while Title_A1 with "white" gives white.
     */
    fun resolveInvertedTextColor(data: AnimatedTextData): Int = ColorTypeUtil.getColor(
        data.textColor.let { if (data.animType == "Title_B3" || data.animType == "Caption_2") { if ("white" == it) "black" else "white" } else it },
    )

    /**
     * Only the listed types keep the requested color; any other type, such as Title_A2, resolves
     * to "transparent".
     */
    fun resolveColor(animType: String, color: String): Int = ColorTypeUtil.getColor(
        when (animType) {
            "Title_A1", "Title_A3", "Title_B3", "PLAIN", "Caption_2", "Caption_3", "Lower_Third_2", "Element_1", "Element_2" -> color
            else -> "transparent"
        },
    )

    fun parseColor(colorStr: String): Int = ColorTypeUtil.getColor(colorStr)

    /** The same rule as resolveColor, under the name the Title_A1 strategy calls. */
    fun parseColor(animType: String, color: String): Int = resolveColor(animType, color)

    /** The text color by the type's contrast rule (as resolveTextColor). */
    fun parseTextColor(data: AnimatedTextData): Int = resolveTextColor(data)

    /** The inverted text color (as resolveInvertedTextColor). */
    fun parseInvertedTextColor(data: AnimatedTextData): Int = resolveInvertedTextColor(data)

    /** The outline is drawn in the color named, as parseColor. */
    fun parseOutlineColor(color: String): Int = parseColor(color)

    /** The outline is drawn in the color named, as parseColor. */
    fun resolveOutlineColor(color: String): Int = parseColor(color)

    /**
     * applyTemplate copies this into hasBG. The set is the five types whose text resolveTextColor
     * always swaps, plus Title_B3 and Caption_2.
     */
    fun hasBackground(animType: String): Boolean = when (animType) {
        "Title_A3", "Title_B3", "Caption_2", "Caption_3", "Lower_Third_2", "Element_1", "Element_2" -> true
        else -> false
    }

    fun hasOutline(animType: String): Boolean = animType == "Element_2"

    /**
     * None of the other predicates consult this list, so an unsupported type still gets answers
     * from their else branches.
     */
    fun isSupportedAnimType(animType: String): Boolean = when (animType) {
        "Title_A1", "Title_A2", "Title_A3", "Title_A4",
        "Title_B1", "Title_B2", "Title_B3", "Title_B4",
        "Caption_1", "Caption_2", "Caption_3",
        "Social_1", "Social_2", "Social_3", "Social_4", "Social_5", "Social_6", "Social_7",
        "Lower_Third_1", "Lower_Third_2",
        "Element_1", "Element_2", "PLAIN" -> true
        else -> false
    }

    /**
     * applyTemplate uses this to decide whether an edited text2 survives a template change.
     */
    fun hasSubText(animType: String): Boolean = when (animType) {
        "Title_A2", "Title_A4", "Title_B3", "Caption_2", "Lower_Third_1", "Lower_Third_2" -> true
        else -> false
    }

    fun isTextEditable(animType: String): Boolean = when (animType) {
        "Title_B3", "Lower_Third_1", "Lower_Third_2", "Element_1" -> false
        else -> true
    }

    fun isSocialType(animType: String): Boolean = when (animType) {
        "Social_1", "Social_2", "Social_3", "Social_4", "Social_5", "Social_6", "Social_7" -> true
        else -> false
    }

    fun allowsTextResize(animType: String): Boolean = when (animType) {
        "Title_A4", "Title_B1", "Title_B3", "Element_1",
        "Social_1", "Social_2", "Social_3", "Social_4", "Social_5", "Social_6", "Social_7",
        "Lower_Third_1", "Lower_Third_2", -> false
        else -> true
    }

    fun isPlainStyle(animType: String): Boolean = animType == "PLAIN" || animType == "Title_A1"

    fun isAnimated(animType: String): Boolean = animType != "Title_B3"

    /**
     * The types that return false here are exactly the hasBackground types plus Title_B4.
     */
    fun isPlainTextType(animType: String) = when (animType) {
        "Title_A3", "Title_B3", "Title_B4", "Caption_2", "Caption_3",
        "Lower_Third_2", "Element_1", "Element_2" -> false
        else -> true
    }

    // Replaces the alpha channel of color with alpha given in the range 0..1.
    fun withAlpha(alpha: Float, color: Int): Int =
        ((alpha * 255).toInt() shl 24) or (color and 0x00FFFFFF)

    /**
     * Only Element_1 is shifted, by 10 upward in whatever unit the caller applies; every other
     * type gets 0.
     */
    fun getVerticalOffset(animType: String): Float = when (animType) {
        "Element_1" -> -10f
        else        -> 0f
    }
}
