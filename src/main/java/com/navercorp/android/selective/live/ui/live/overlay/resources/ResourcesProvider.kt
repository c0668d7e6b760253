/*
 * Gives callers access to resources, assets, cache directory and configuration through one
 * interface, so they need no Context of their own.
 */
package com.navercorp.android.selective.live.ui.live.overlay.resources

import android.content.res.AssetManager
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.content.res.Resources
import android.content.res.XmlResourceParser
import android.graphics.drawable.Drawable
import android.util.TypedValue
import androidx.annotation.AnyRes
import java.io.File

interface ResourcesProvider {
    fun getColor(resId: Int): Int
    fun getColorStateList(resId: Int): ColorStateList
    fun getDrawable(resId: Int): Drawable
    fun getString(resId: Int): String
    /**
     * Fills the format arguments into the string resource before returning it.
     */
    fun getString(resId: Int, vararg args: Any?): String
    fun getColor(resId: Int, theme: Resources.Theme): Int
    fun getColorStateList(resId: Int, theme: Resources.Theme): ColorStateList
    fun getDrawable(resId: Int, theme: Resources.Theme): Drawable
    fun getAnimation(resId: Int): XmlResourceParser
    fun getAssets(): AssetManager
    fun getBoolean(resId: Int): Boolean
    fun getCacheDir(): File
    fun getConfiguration(): Configuration
    fun getDimension(resId: Int): Float
    fun getDimensionPixelOffset(resId: Int): Int
    fun getDimensionPixelSize(resId: Int): Int
    /**
     * base scales plain fraction values and pBase scales parent-relative ("%p") values, as in
     * Android's Resources.getFraction.
     */
    fun getFraction(resId: Int, base: Int, pBase: Int): Float
    fun getInt(resId: Int): Int
    fun getIntArray(resId: Int): IntArray
    /**
     * Returns the orientation constant from the current configuration.
     */
    fun getOrientation(): Int
    fun getResources(): Resources
    fun getStringArray(resId: Int): Array<String>
    /**
     * Writes the result into outValue instead of returning it; resolveRefs decides whether
     * references are followed to their final value.
     */
    fun getValue(@AnyRes id: Int, outValue: TypedValue, resolveRefs: Boolean)
}
