/*
 * Builds a list of stamp item infos through a DSL, where each itemInfo block configures a builder
 * bound to the shared directory Uri.
 */
package com.navercorp.vtech.filterrecipe.filter.stamp

import android.net.Uri

import java.io.IOException
import java.util.ArrayList

@StampInfoDsl
class STAMP_ITEM_INFOS(val dir: Uri) : ArrayList<StampInfo.ItemInfo>() {
    @Throws(IOException::class)
    fun itemInfo(block: StampItemInfoBuilder.() -> Unit): Boolean {
        val builder = StampItemInfoBuilder(dir)
        builder.block()
        return add(builder.build())
    }
}
