/*
 * Writes a request body into an in-memory buffer and reads it back as UTF-8; an IOException yields
 * an empty string.
 */
package com.navercorp.android.selective.livecommerceviewer.tools.extension

import java.io.IOException
import okhttp3.RequestBody
import okio.Buffer

fun RequestBody.bodyToString() : String {
    val buffer = Buffer()
    var bodyString = ""
    try {
        writeTo(buffer)
        bodyString = buffer.readUtf8()
    } catch (e:IOException) {
    }
    return bodyString
}
