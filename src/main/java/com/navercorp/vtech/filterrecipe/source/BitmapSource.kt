/*
 * Describes a bitmap as a render source, with options for vertical flip, recycling after upload
 * and kept proportions. A HARDWARE bitmap is copied into ARGB_8888 first, so the stored bitmap
 * always has pixels the CPU can read.
 */
package com.navercorp.vtech.filterrecipe.source

import android.graphics.Bitmap

import com.navercorp.vtech.filterrecipe.core.Source
import com.navercorp.vtech.filterrecipe.core.SourceRenderer
import com.navercorp.vtech.filterrecipe.util.generateHashId

class BitmapSource(
    bitmap: Bitmap,
    val applyVerticalFlip: Boolean = true,
    val autoRecycle: Boolean = false,
    val proportionKept: Boolean = false
) : Source {
    val bitmap: Bitmap = if (bitmap.config == Bitmap.Config.HARDWARE) {
        bitmap.copy(Bitmap.Config.ARGB_8888, false)
    } else {
        bitmap
    }
    override val width = this.bitmap.width
    override val height = this.bitmap.height
    override fun toRenderer(): SourceRenderer<BitmapSource> = BitmapSourceRenderer(this)
    /**
     * generationId changes whenever the bitmap's pixels change, so edits yield a new hash.
     */
    override fun hashId() = generateHashId(bitmap.generationId)
}
