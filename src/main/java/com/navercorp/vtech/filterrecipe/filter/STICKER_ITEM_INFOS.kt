package com.navercorp.vtech.filterrecipe.filter

import android.net.Uri

import com.navercorp.vtech.filterrecipe.filter.StickerInfo.ItemInfo

import java.io.IOException

/** List of sticker item infos whose builders resolve files against [dir]. */
@StickerInfoDsl
class STICKER_ITEM_INFOS(val dir: Uri) : ArrayList<ItemInfo>() {

    /**
     * Builds an item info with [block] and appends it to this list.
     *
     * @param block Configures the item info builder.
     * @return the result of [add].
     */
    @Throws(IOException::class)
    fun itemInfo(block: StickerItemInfoBuilder.() -> Unit): Boolean {
        // The block configures the builder before build(), and build() resolves files against dir.
        // The return value is whatever add reports.
        return add(StickerItemInfoBuilder(dir).apply(block).build())
    }
}
