package com.navercorp.android.selective.ui.setting.profileedit.profilethumbedit

import android.graphics.Matrix
import android.graphics.RectF
import android.view.View
import android.widget.ImageView

/**
 * The crop area mapped into the pixels of a bitmap of bitmapWidth that shows the same image as the
 * image view: the area's bounds (in the image view's coordinates) go through the inverse of the
 * view's image matrix into the drawable's pixels, and are then scaled from the drawable's width
 * to bitmapWidth. The region is clamped to the image.
 */
class CropRegion(imageView: ImageView, bitmapWidth: Int, cropArea: View) {
    val left: Float
    val top: Float
    val width: Float
    val height: Float

    init {
        val rect = RectF(
            (cropArea.left - imageView.left).toFloat(),
            (cropArea.top - imageView.top).toFloat(),
            (cropArea.right - imageView.left).toFloat(),
            (cropArea.bottom - imageView.top).toFloat()
        )
        val inverse = Matrix()
        imageView.imageMatrix.invert(inverse)
        inverse.mapRect(rect)

        val drawable = imageView.drawable
        val drawableWidth = drawable?.intrinsicWidth ?: bitmapWidth
        val drawableHeight = drawable?.intrinsicHeight ?: 0
        val ratio = if (drawableWidth > 0) bitmapWidth.toFloat() / drawableWidth else 1f

        if (!rect.intersect(0f, 0f, drawableWidth.toFloat(), drawableHeight.toFloat())) {
            rect.setEmpty()
        }
        left = rect.left * ratio
        top = rect.top * ratio
        width = rect.width() * ratio
        height = rect.height() * ratio
    }
}
