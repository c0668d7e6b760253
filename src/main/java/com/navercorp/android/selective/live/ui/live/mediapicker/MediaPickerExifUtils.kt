package com.navercorp.android.selective.live.ui.live.mediapicker

import android.graphics.BitmapFactory
import android.graphics.Point
import androidx.exifinterface.media.ExifInterface

/**
 * Reads picked images' sizes from their files.
 */
object MediaPickerExifUtils {

    /**
     * The image's size as shown: width and height from the file's bounds, swapped when its EXIF
     * orientation turns it by 90 or 270 degrees. (0, 0) when the file can't be decoded.
     */
    @JvmStatic
    fun getImageSizeFromPath(path: String): Point {
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(path, options)
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return Point(0, 0)
        }
        val rotated = try {
            when (ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                ExifInterface.ORIENTATION_ROTATE_90,
                ExifInterface.ORIENTATION_ROTATE_270,
                ExifInterface.ORIENTATION_TRANSPOSE,
                ExifInterface.ORIENTATION_TRANSVERSE -> true
                else -> false
            }
        } catch (e: Exception) {
            false
        }
        return if (rotated) Point(options.outHeight, options.outWidth) else Point(options.outWidth, options.outHeight)
    }
}
