package com.navercorp.android.selective.livecommerceviewer.tools.utils

import android.graphics.Bitmap

/**
 * image format type
 */
enum class ImageFormatType(val compressFormat: Bitmap.CompressFormat, val mimeType: String) {
    /**
     * JPEG
     */
    JPEG(Bitmap.CompressFormat.JPEG, "image/jpeg"),

    /**
     * PNG
     */
    PNG(Bitmap.CompressFormat.PNG, "image/png")
}
