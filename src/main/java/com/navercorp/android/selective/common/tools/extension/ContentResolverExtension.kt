/*
 * Reads metadata of content URIs through the resolver: the display name from a query cursor, and
 * an image's size by decoding only its bounds.
 */
package com.navercorp.android.selective.common.tools.extension

import android.annotation.SuppressLint
import android.content.ContentResolver
import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.OpenableColumns

fun ContentResolver.getFileName(fileUri: Uri): String {
    return query(fileUri, null, null, null, null)?.use {
        val nameIndex = it.getColumnIndex(OpenableColumns.DISPLAY_NAME)
        // A missing DISPLAY_NAME column or an empty cursor gives an empty string, as does a null
        // cursor, and use still closes the cursor.
        if (nameIndex < 0 || !it.moveToFirst()) return ""
        it.getString(nameIndex)
    } ?: ""
}

@SuppressLint("Recycle")
fun ContentResolver.getImageResolution(fileUri: Uri?): Pair<Int, Int>? {
    val uri = fileUri ?: return null

    return runCatching {
        val fileInputStream = openInputStream(uri)
        val options = BitmapFactory.Options().apply {
            inJustDecodeBounds = true
        }

        // With inJustDecodeBounds set, decoding only fills outWidth and outHeight, and any
        // exception turns into null through runCatching.
        fileInputStream.use { BitmapFactory.decodeStream(it, null, options) }
        Pair(options.outWidth, options.outHeight)
    }.getOrNull()
}
