package com.navercorp.android.selective.common.tools.extension

import android.annotation.SuppressLint
import android.content.ContentResolver
import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.OpenableColumns

/**
 * Returns "" when the query yields no cursor.
 */
fun ContentResolver.getFileName(fileUri: Uri): String {
    return query(fileUri, null, null, null, null)?.run {
        val nameIndex = getColumnIndex(OpenableColumns.DISPLAY_NAME)
        moveToFirst()
        return getString(nameIndex).apply {
            close()
        }
    } ?: ""
}

@SuppressLint("Recycle")
fun ContentResolver.getImageResolution(fileUri: Uri?): Pair<Int, Int>? {
    // A null uri returns null without touching the resolver.
    val uri = fileUri ?: return null

    return runCatching {
        val fileInputStream = openInputStream(uri)
        val options = BitmapFactory.Options().apply {
            // Reads only the header; no bitmap memory is allocated.
            inJustDecodeBounds = true
        }

        // If decoding fails, outWidth and outHeight stay -1.
        BitmapFactory.decodeStream(fileInputStream, null, options)
        Pair(options.outWidth, options.outHeight)
    }.getOrNull()
}
