package com.navercorp.vtech.filterrecipe.source

import android.graphics.BitmapFactory
import android.net.Uri

import com.navercorp.vtech.filemanager.PrismFileManager

/**
 * The image's size and type, read from its header only (no pixels are decoded).
 */
internal fun getBitmapInfo(uri: Uri): BitmapFactory.Options {
    val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
    PrismFileManager.openInputStream(uri).use { inputStream ->
        BitmapFactory.decodeStream(inputStream, null, options)
    }
    return options
}
