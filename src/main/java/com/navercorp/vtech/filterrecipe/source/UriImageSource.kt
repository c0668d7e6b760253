/*
 * Describes an image read from a Uri. Its width and height come from header options that are
 * fetched once per Uri through the shared cache. Rendering is handed to a UriImageSourceRenderer.
 */
package com.navercorp.vtech.filterrecipe.source

import android.graphics.BitmapFactory
import android.net.Uri
import com.navercorp.vtech.filemanager.PrismFileManager
import com.navercorp.vtech.filterrecipe.core.Source
import com.navercorp.vtech.filterrecipe.core.SourceRenderer
import com.navercorp.vtech.filterrecipe.util.generateHashId

class UriImageSource(
    val uri: Uri,
    val applyVerticalFlip: Boolean = true,
    val premultiplied: Boolean = true
) : Source {
    /**
     * Resolved during construction, so an unknown or non-image type throws
     * IllegalArgumentException right away. On a cache hit, both the type check and getBitmapInfo
     * are skipped.
     */
    private val bitmapInfo: BitmapFactory.Options =
        UriImageInfoCache.getOrPut(uri) {
            val type = PrismFileManager.getType(uri)
            if (type == null || !type.startsWith("image")) {
                throw IllegalArgumentException("Invalid file type")
            }
            getBitmapInfo(uri)
        }

    override val height: Int
        get() = bitmapInfo.outHeight

    override val width: Int
        get() = bitmapInfo.outWidth

    override fun hashId() = generateHashId(this, uri)
    override fun toString(): String {
        return "UriImage(uri=$uri)"
    }

    override fun toRenderer(): SourceRenderer<UriImageSource> = UriImageSourceRenderer(this)
}
