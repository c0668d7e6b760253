/*
 * Implements ResourcesProvider by passing each call straight to the given context or its
 * Resources. It holds no state of its own, so each call reads the current values. Only the
 * overloads that take a theme apply one, and the others resolve without a theme.
 */
package com.navercorp.android.selective.live.ui.live.overlay.resources

import android.content.Context
import android.content.res.AssetManager
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.content.res.Resources
import android.content.res.XmlResourceParser
import android.graphics.drawable.Drawable
import android.util.TypedValue
import java.io.File

/**
 * The context passed in is kept for the object's whole lifetime, so its Resources and
 * configuration are the ones every call sees.
 */
class ResourcesProviderImpl(private val applicationContext: Context)
    : ResourcesProvider {

    /**
     * Resolves with the plain Resources overload and no theme, so theme attributes are not applied
     * here.
     */
    override fun getColor(resId: Int): Int {
        return applicationContext.resources.getColor(resId)
    }

    override fun getColorStateList(resId: Int): ColorStateList {
        return applicationContext.resources.getColorStateList(resId)
    }

    override fun getDrawable(resId: Int): Drawable {
        return applicationContext.resources.getDrawable(resId)
    }

    /**
     * Goes through Context.getString rather than Resources, which gives the same text for a plain
     * string resource.
     */
    override fun getString(resId: Int): String {
        return applicationContext.getString(resId)
    }

    override fun getColor(resId: Int, theme: Resources.Theme): Int {
        return applicationContext.resources.getColor(resId, theme)
    }

    override fun getColorStateList(resId: Int, theme: Resources.Theme): ColorStateList {
        return applicationContext.resources.getColorStateList(resId, theme)
    }

    override fun getDrawable(resId: Int, theme: Resources.Theme): Drawable {
        return applicationContext.resources.getDrawable(resId, theme)
    }

    /**
     * The spread operator passes the caller's varargs on as separate format arguments, not as one
     * array argument.
     */
    override fun getString(resId: Int, vararg args: Any?): String {
        return applicationContext.getString(resId, *args)
    }

    /**
     * Returns an open XML parser over the animation resource, and the caller is responsible for
     * closing it.
     */
    override fun getAnimation(resId: Int): XmlResourceParser {
        return applicationContext.resources.getAnimation(resId)
    }

    override fun getAssets(): AssetManager {
        return applicationContext.assets
    }

    override fun getBoolean(resId: Int): Boolean {
        return applicationContext.resources.getBoolean(resId)
    }

    override fun getCacheDir(): File {
        return applicationContext.cacheDir
    }

    override fun getConfiguration(): Configuration {
        return applicationContext.resources.configuration
    }

    override fun getDimension(resId: Int): Float {
        return applicationContext.resources.getDimension(resId)
    }

    override fun getDimensionPixelOffset(resId: Int): Int {
        return applicationContext.resources.getDimensionPixelOffset(resId)
    }

    override fun getDimensionPixelSize(resId: Int): Int {
        return applicationContext.resources.getDimensionPixelSize(resId)
    }

    override fun getFraction(resId: Int, base: Int, pBase: Int): Float {
        return applicationContext.resources.getFraction(resId, base, pBase)
    }

    /**
     * Maps to Resources.getInteger, the platform name for integer resources.
     */
    override fun getInt(resId: Int): Int {
        return applicationContext.resources.getInteger(resId)
    }

    override fun getIntArray(resId: Int): IntArray {
        return applicationContext.resources.getIntArray(resId)
    }

    /**
     * Reads the configuration on each call, so a rotation shows up on the next call.
     */
    override fun getOrientation(): Int {
        return applicationContext.resources.configuration.orientation
    }

    override fun getResources(): Resources {
        return applicationContext.resources
    }

    override fun getStringArray(resId: Int): Array<String> {
        return applicationContext.resources.getStringArray(resId)
    }

    /**
     * Throws Resources.NotFoundException when the id does not exist.
     */
    @Throws(Resources.NotFoundException::class)
    override fun getValue(id: Int, outValue: TypedValue, resolveRefs: Boolean) {
        applicationContext.resources.getValue(id, outValue, resolveRefs)
    }
}
