/*
 * Public wrappers over private helpers for sticker animation assets: running a builder block on a
 * directory Uri to get a StickerAnimationInfo, throwing on the first missing Uri, keeping image
 * Uris by extension, and dropping a Uri's last path segment.
 */
package com.navercorp.vtech.vodsdk.previewer

import android.net.Uri
import com.navercorp.vtech.filemanager.PrismFileManager
import com.navercorp.vtech.filtergraph.ext.effect.animation.AnimationItemInfo
import java.io.IOException

fun createAnimationInfo(dir: Uri, block: AnimationInfoBuilder.() -> Unit) = buildAnimationInfo(dir, block)

val defaultLoopInfo = AnimationItemInfo.LoopOptions(StickerAnimationInfo.RepeatMode.LOOP, Int.MAX_VALUE)

fun validateImageUris(uris: List<Uri>) = checkFilesExist(uris)

fun getImageUris(uris: List<Uri>) = filterImageUris(uris)

fun getParentDir(uri: Uri) = removeLastSegment(uri)

private val supportedExtensions = setOf("png", "jpg", "jpeg", "bmp", "tex")

private fun buildAnimationInfo(dir: Uri, block: AnimationInfoBuilder.() -> Unit): StickerAnimationInfo {
    return AnimationInfoBuilder(dir).apply(block).build()
}

private fun filterImageUris(uris: List<Uri>): List<Uri> {
    return uris
        .fold(mutableListOf<Uri>()) { acc, uri ->
            uri.lastPathSegment.orEmpty().let { seg ->
                if (!seg.startsWith('.') && supportedExtensions.contains(seg.substringAfterLast('.'))) {
                    acc += uri
                }
            }
            acc
        }
        .sorted()
}

private fun checkFilesExist(uris: List<Uri>) {
    uris.forEach { uri ->
        if (!PrismFileManager.exists(uri)) {
            throw IOException("Content does not exist: $uri")
        }
    }
}

/**
 * Clears the path and re-appends all but the last segment, so /a/b/c.png becomes /a/b; the Uri
 * needs at least one segment, because take throws on -1.
 */
private fun removeLastSegment(dir: Uri) =
    dir.buildUpon().path("").also { builder ->
        dir.pathSegments.take(dir.pathSegments.size - 1).forEach {
            builder.appendPath(it)
        }
    }.build()
