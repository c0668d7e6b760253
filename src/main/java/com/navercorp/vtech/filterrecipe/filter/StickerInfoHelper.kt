/*
 * Flattens the resource Uris of all sticker items by interleaving them in index order. For
 * example, [a1, a2] and [b1] give a1, b1, a2.
 */
package com.navercorp.vtech.filterrecipe.filter

import android.net.Uri

object StickerInfoHelper {
    fun getResourceUris(stickerInfo: StickerInfo): List<Uri> =
        stickerInfo.items.map { it.resourceFileUris }.let { uriFileLists: List<List<Uri>> ->
            mutableListOf<Uri>().apply {
                // When there are no items, maxCount is 0 and the result is empty.
                val maxCount = uriFileLists.map { it.size }.maxOrNull() ?: 0
                for (index in 0 until maxCount) {
                    uriFileLists.forEach { uriFileList ->
                        if (index < uriFileList.size) {
                            add(uriFileList[index])
                        }
                    }
                }
            }
        }
}
