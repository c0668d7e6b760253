/*
 * Checks that release() recycles the LUT bitmap given to VgxBlindsFilter and to VfxMultiLutFilter
 * through setLutBitmap with true as the second argument. Robolectric supplies a working Bitmap on
 * the JVM.
 */
package com.navercorp.android.vgx.lib.filter

import android.graphics.Bitmap
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class LutFilterReleaseTest {
    @Test
    fun releaseRecyclesTheOwnedLutBitmap() {
        val blindsLut = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)
        val blinds = VgxBlindsFilter()
        blinds.setLutBitmap(blindsLut, true)
        blinds.release()
        val multiLut = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)
        val multi = VfxMultiLutFilter(7, 4)
        multi.setLutBitmap(multiLut, true)
        multi.release()
        assertTrue(blindsLut.isRecycled)
        assertTrue(multiLut.isRecycled)
    }
}
