/*
 * Describes a still-image overlay backed by a private bitmap copy. Each sourceImage read wraps
 * that copy in a new BitmapSource, and createControl hands this blueprint to a
 * BitmapOverlayControl.
 */
package com.navercorp.vtech.livesdk.core

import android.graphics.Bitmap
import android.util.Size
import com.navercorp.vtech.broadcast.filter.Filter
import com.navercorp.vtech.broadcast.record.AVCaptureMgr
import com.navercorp.vtech.filterrecipe.core.Image
import com.navercorp.vtech.filterrecipe.source.BitmapSource

internal class BitmapFilterBlueprint(bitmap: Bitmap): OverlayBlueprint() {
    /**
     * The read-only ARGB_8888 copy means later changes to the caller's bitmap never reach the
     * overlay, and the size below stays fixed.
     */
    private val bitmapCopied = bitmap.copy(Bitmap.Config.ARGB_8888, false)
    private val size = Size(bitmapCopied.width, bitmapCopied.height)

    override fun createControl(parent: AVCaptureMgr, zOrderHelper: ZOrderHelper): Filter.Control {
        return BitmapOverlayControl(parent, zOrderHelper, this)
    }

    override val sourceImage: Image
        get() = BitmapSource(bitmapCopied)
    override val contentSize: Size
        get() = size

}
