/*
 * Mirrors a bitmap horizontally or vertically by scaling by -1 about its center. The result is
 * produced through Bitmap.createBitmap with filtering enabled.
 */
package com.navercorp.vtech.filterrecipe.util

import android.graphics.Bitmap
import android.graphics.Matrix

fun Bitmap.hFlip(): Bitmap = Matrix().run {
    this.postScale(-1f, 1f, width * 0.5f, height * 0.5f)
    Bitmap.createBitmap(this@hFlip, 0, 0, width, height, this, true)
}

fun Bitmap.vFlip(): Bitmap = Matrix().run {
    this.postScale(1f, -1f, width * 0.5f, height * 0.5f)
    Bitmap.createBitmap(this@vFlip, 0, 0, width, height, this, true)
}
