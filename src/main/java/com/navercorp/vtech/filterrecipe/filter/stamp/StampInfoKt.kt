/*
 * Provides the stampInfo DSL entry point plus helpers the parser uses: filtering image URIs,
 * taking a URI's parent, and mapping JSON strings to enum constants by root-locale uppercasing,
 * where unknown names throw.
 */
package com.navercorp.vtech.filterrecipe.filter.stamp

import android.net.Uri
import java.util.Locale

fun stampInfo(dir: Uri, block: StampInfoBuilder.() -> Unit): StampInfo =
    StampInfoBuilder(dir).apply(block).build()

private val imageFileExts = listOf("png", "jpg", "jpeg", "tex")

internal fun List<Uri>.imageUris() = mapNotNull {
    val segment = it.lastPathSegment.orEmpty()
    // Hidden files are dropped and the extension match is case-sensitive, so "a.PNG" is excluded.
    if (!segment.startsWith('.') && imageFileExts.contains(segment.substringAfterLast('.'))) {
        it
    } else {
        null
    }
}.sorted()

internal fun Uri.parent() =
    buildUpon().path("").apply {
        // Rebuilds the path without its last segment, so /a/b/c.json becomes /a/b.
        pathSegments.take(pathSegments.size - 1).forEach { appendPath(it) }
    }.build()

internal fun String.toBlendType() = StampInfo.ItemInfo.BlendType.valueOf(uppercase(Locale.ROOT))
internal fun String.toTriggerType() = StampInfo.ItemInfo.TriggerType.valueOf(uppercase(Locale.ROOT))
internal fun String.toDrawType() = StampInfo.ItemInfo.DrawType.valueOf(uppercase(Locale.ROOT))
internal fun String.toOrientation() = StampInfo.ItemInfo.Orientation.valueOf(uppercase(Locale.ROOT))
internal fun String.toResourceType() = StampInfo.ItemInfo.ResourceType.valueOf(uppercase(Locale.ROOT))
