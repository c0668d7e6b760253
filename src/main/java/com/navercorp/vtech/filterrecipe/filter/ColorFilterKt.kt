/*
 * Extension functions that wrap the receiver in a remap, table or lookup color filter; alpha
 * defaults to 1.
 */
package com.navercorp.vtech.filterrecipe.filter

import android.net.Uri

import com.navercorp.vtech.filterrecipe.core.Image

fun Image.remapColor(colorImageUri: Uri, alpha: Float = 1.0f): Image {
    return RemapColorFilter(this, colorImageUri, alpha)
}

fun Image.tableColor(colorImageUri: Uri, alpha: Float = 1.0f): Image {
    return TableColorFilter(this, colorImageUri, alpha)
}

fun Image.lookUpColor(colorImageUri: Uri, alpha: Float = 1.0f): Image {
    return LookupColorFilter(this, colorImageUri, alpha)
}
