/*
 * Loads Typeface objects from asset files and caches them so each key is created from assets once.
 * One lookup is keyed by face name alone, the other by face name plus a style int, and each has
 * its own path table and cache. Both path tables are filled on the first call that finds them
 * empty. setCustomFont ties them together for a TextView: it tries the custom attribute through
 * the name-only lookup, then falls back to android:fontFamily and android:textStyle through the
 * keyed lookup.
 */
package com.navercorp.android.selective.common.tools

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import com.navercorp.android.selective.common.R
import org.apache.commons.lang3.StringUtils

object FontProvider {

    private const val TAG = "FontProvider"
    /**
     * Only style 0 appears in the path table, so a key such as ("NotoSansBold", 1) has no asset
     * path.
     */
    private data class UserFontKey (val fontFaceName : String,
                                    val typeface : Int)
    private val fontFaceAndFile = HashMap<UserFontKey, String>()
    private val fontCacheForFace  = HashMap<UserFontKey, Typeface>()

    private val fontNameAndFile = HashMap<String, String>()

    private val fontCache  = HashMap<String, Typeface>()

    /**
     * typeface 는 현재 폰트 스타일을 가져온다.
     */
    fun getTypeface(fontName: String, enumTypeFace: Int, context: Context): Typeface? {

        /**
         * Filled only while empty, and only with style 0 entries for the two NotoSans faces.
         */
        if (fontFaceAndFile.size == 0) {
            fontFaceAndFile[UserFontKey("NotoSans", 0)] = "fonts/NotoSans-Regular.ttf"
            fontFaceAndFile[UserFontKey("NotoSansBold", 0)] = "fonts/NotoSans-Bold.ttf"
        }

        /**
         * When StringUtils.isEmpty holds for fontName, nothing is looked up or cached and the result is null.
         */
        if ( StringUtils.isEmpty(fontName) ) return null
        val userFontKey : UserFontKey  = UserFontKey(fontName, enumTypeFace)
        var typeface = fontCacheForFace[userFontKey]
        if (typeface == null) {
            val fontFilePath = fontFaceAndFile[userFontKey]
            // Any exception here is logged and returns null without caching, so a later call with
            // the same key tries the asset again.
            typeface = try {
                Typeface.createFromAsset(context.getAssets(), fontFilePath)
            } catch (e: Exception) {
                Logger.d(TAG, "fontName error: no font : $fontName")
                return null
            }
            // Cache the loaded font
            fontCacheForFace[userFontKey] = typeface
        }

        return typeface
    }

    /**
     * 새로운 폰트 추가는 xml = FontName 으로 지격ㅇ
     */
    fun getTypeface(fontName: String, context: Context): Typeface? {
        // Same lazy fill as the keyed table, keyed by name alone.
        if (fontNameAndFile.size == 0) {
            fontNameAndFile["NotoSans"] = "fonts/NotoSans-Regular.ttf"
            fontNameAndFile["NotoSansBold"] = "fonts/NotoSans-Bold.ttf"
        }

        if ( StringUtils.isEmpty(fontName) ) return null

        var typeface = fontCache[fontName]
        if (typeface == null) {
            val fontFilePath = fontNameAndFile[fontName]
            typeface = try {
                Typeface.createFromAsset(context.getAssets(), fontFilePath)
            } catch (e: Exception) {
                Logger.d(TAG, "fontName error: no font : $fontName")
                return null
            }
            // Cache the loaded font
            fontCache[fontName] = typeface
        }

        return typeface
    }


    /**
     * Used to read raw android: namespace attributes straight from the AttributeSet in the
     * fallback path.
     */
    private const val ANDROID_SCHEMA = "http://schemas.android.com/apk/res/android"
    private const val TEXT_STYLE = "textStyle"
    private const val FONT_FAMILTY = "fontFamily"

    fun setCustomFont(context: Context, attrs: AttributeSet, view: View) {
        if (view is TextView) {
            run {
                val array = context.obtainStyledAttributes(
                    attrs,
                    R.styleable.Ex
                )

                // When the custom attribute is absent, the array is recycled and the run block is
                // left, so the view keeps its current font.
                val fontFaceName =
                    array.getString(R.styleable.Ex_ex_typeFace) ?: return@run array.recycle()
                val typeface = getTypeface(fontFaceName, context)
                if (typeface != null) {
                    view.setTypeface(typeface)
                } else {
                    // 폰트 설정되지 않았을 때는 기본 설정된 폰트 사용
                    val fontWeight = attrs.getAttributeIntValue(ANDROID_SCHEMA, TEXT_STYLE, Typeface.NORMAL)
                    // The raw fontFamily string serves as the face name. For example, textStyle 1
                    // (bold) with fontFamily "NotoSans" builds key ("NotoSans", 1), which has no
                    // table entry. A null value becomes "", which makes the keyed lookup return
                    // null at once.
                    val fontPath = attrs.getAttributeValue(ANDROID_SCHEMA, FONT_FAMILTY)
                    val typeface = getTypeface(fontPath ?: "", fontWeight, context)
                    if (typeface != null) {
                        view.typeface = typeface
                    }
                }
                // Recycles the array on the paths that reach here, matching the early recycle
                // above.
                array.recycle()
            }
        }
    }
}
