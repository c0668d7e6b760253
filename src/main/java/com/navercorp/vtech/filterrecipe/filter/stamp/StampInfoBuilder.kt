/*
 * Collects stamp metadata through DSL property assignments and turns it into a StampInfo. The
 * directory is checked when the builder is created, and build rejects an empty id or a
 * maxAnimationCount below 1.
 */
package com.navercorp.vtech.filterrecipe.filter.stamp

import android.net.Uri
import com.navercorp.vtech.filemanager.PrismFileManager

@StampInfoDsl
class StampInfoBuilder internal constructor(val dir: Uri) {

    private val itemInfos = mutableListOf<StampInfo.ItemInfo>()

    var id: String = ""
    var modifiedDate: Long = 0
    var name: String = ""
    var maxFrameCount = 1
    var maxAnimationCount = 1

    init {
        require(PrismFileManager.isDirectory(dir)) { "not a directory" }
    }

    fun build(): StampInfo {
        require(id.isNotEmpty()) { "id.isEmpty() == true" }
        require(maxAnimationCount >= 1) { "invalid maxAnimationCount=$maxAnimationCount" }

        return StampInfo(
            dir,
            id,
            name,
            modifiedDate,
            maxFrameCount,
            false,
            maxAnimationCount,
            "STAMP",
            itemInfos
        )
    }

    /**
     * Appends rather than replaces, so repeated calls accumulate items; the result is addAll's
     * changed flag.
     */
    fun itemInfos(block: STAMP_ITEM_INFOS.() -> Unit): Boolean =
        STAMP_ITEM_INFOS(dir).apply(block).run { itemInfos.addAll(this) }
}
