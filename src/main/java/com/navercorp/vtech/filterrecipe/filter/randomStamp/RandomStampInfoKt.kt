/*
 * Shared helpers for the parser and builder: image Uri filtering, parent-Uri derivation, the DSL
 * entry point and string-to-enum conversions.
 */
package com.navercorp.vtech.filterrecipe.filter.randomStamp

import android.net.Uri
import java.util.Locale

private val imageFileExts = listOf("png", "jpg", "jpeg", "tex")
/**
 * A fixed English locale keeps the uppercasing the same under any device locale.
 */
private val EN = Locale.ENGLISH

// Keeps non-hidden files with an image extension, in natural Uri order.
internal fun List<Uri>.imageUris(): List<Uri> = this
    .filter { uri ->
        val name = uri.lastPathSegment ?: ""
        // The extension match is case-sensitive, so "A.PNG" is dropped, and a name without a dot
        // is compared whole.
        !name.startsWith('.') && name.substringAfterLast('.') in imageFileExts
    }
    .sorted()

/**
 * Keeps the rest of the Uri and rebuilds the path without its last segment, so /a/b/c.json becomes
 * /a/b.
 */
internal fun Uri.parent(): Uri {
    val builder = buildUpon()
        .path("")
    pathSegments
        .take(pathSegments.size - 1)
        .forEach { builder.appendPath(it) }
    return builder.build()
}

fun randomStampInfo(dir: Uri, block: RandomStampInfoBuilder.() -> Unit): RandomStampInfo =
    RandomStampInfoBuilder(dir).apply(block).build()

internal fun String.toOrientation(): RandomStampInfo.Orientation =
    RandomStampInfo.Orientation.valueOf(uppercase(EN))

/**
 * Matches ignoring case and underscores, so "horizontalvertical" gives HORIZONTAL_VERTICAL; no
 * match throws NoSuchElementException.
 */
internal fun String.toFlip(): RandomStampInfo.Flip =
    RandomStampInfo.Flip.values()
        .first { compareTo(it.name.replace("_", ""), true) == 0 }

internal fun String.toBlendMode(): RandomStampInfo.BlendMode =
    RandomStampInfo.BlendMode.valueOf(uppercase(EN))
