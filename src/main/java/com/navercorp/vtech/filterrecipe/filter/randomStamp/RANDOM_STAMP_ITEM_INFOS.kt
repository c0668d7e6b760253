/*
 * Collects stamp item infos that share one directory; each itemInfo block builds one entry with
 * that directory and appends it.
 */
package com.navercorp.vtech.filterrecipe.filter.randomStamp

import android.net.Uri

@RandomStampInfoDsl
class RANDOM_STAMP_ITEM_INFOS(
    val dir: Uri
) : ArrayList<RandomStampInfo.ItemInfo>() {
    fun itemInfo(block: RandomStampItemInfoBuilder.() -> Unit): Boolean {
        return this.add(RandomStampItemInfoBuilder(dir).apply(block).build())
    }
}
