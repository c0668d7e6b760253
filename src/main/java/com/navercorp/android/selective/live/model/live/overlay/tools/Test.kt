/*
 * Provides a filter rect whose create call adds a bitmap overlay to the encoder layer of the
 * capture manager.
 */
package com.navercorp.android.selective.live.model.live.overlay.tools

import android.graphics.Bitmap
import com.navercorp.vtech.broadcast.filter.BitmapOverlayFilter
import com.navercorp.vtech.broadcast.filter.OverlayFilter
import com.navercorp.vtech.broadcast.record.AVCaptureMgr
import java.io.FileNotFoundException

internal class Test(
    private val avCaptureMgr: AVCaptureMgr
): BaseFilterRect() {
    @Throws(FileNotFoundException::class)
    override fun create(): OverlayFilter.Control {
        // The bitmap is a single 1x1 ARGB_8888 pixel, so it is fully transparent until something
        // is drawn on it.
        return avCaptureMgr.addFilterOnEncoderLayer(
            BitmapOverlayFilter(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888))
        )
    }

    override var animator: FilterAnimator
        get() {
            TODO("Not yet implemented")
        }
        set(value) {
        }

}
