/*
 * Collects sticker metadata and item lists through a DSL and turns them into a StickerInfo. The
 * directory is checked at construction, and the id and repeat count are checked in build.
 */
package com.navercorp.vtech.filterrecipe.filter

import android.net.Uri
import com.navercorp.vtech.filemanager.PrismFileManager

@StickerInfoDsl
class StickerInfoBuilder(val dir: Uri) {

    var id: String = ""
    var name: String = ""
    var modifiedDate: Long = 0L

    var maxFrameCount: Int = 1

    var repeatCount: Int = 0

    private val itemInfos: MutableList<StickerInfo.ItemInfo> = mutableListOf()

    /**
     * A Uri that PrismFileManager does not report as a directory fails right away with
     * IllegalArgumentException.
     */
    init {
        require(PrismFileManager.isDirectory(dir)) {
            "invalid path: $dir"
        }
    }

    fun build(): StickerInfo {
        require(id.isNotEmpty()) {
            "id is empty"
        }
        require(repeatCount >= 0) {
            "StickerInfo.repeatCount must be >= 0"
        }

        // The sixth argument is always false.
        return StickerInfo(
            dir, id, name, modifiedDate, maxFrameCount, false, repeatCount, itemInfos
        )
    }

    /**
     * Each call appends, so repeated blocks add up their items in call order.
     */
    fun itemInfos(block: STICKER_ITEM_INFOS.() -> Unit) =
        itemInfos.addAll(STICKER_ITEM_INFOS(dir).apply(block))
}
