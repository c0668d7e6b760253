/*
 * A DSL list of item infos where each itemInfo call builds one item from a fresh builder given the
 * shared directory Uri.
 */
package com.navercorp.vtech.filterrecipe.filter.animtionEffectFilter

import android.net.Uri
import java.io.IOException

@AnimationInfoDsl
class ANIMATION_ITEM_INFOS(private val dir: Uri) : ArrayList<AnimationItemInfo>() {
    @Throws(IOException::class)
    fun itemInfo(block: AnimationItemInfoBuilder.() -> Unit) {
        val builder = AnimationItemInfoBuilder(dir)
        builder.block()
        this.add(builder.build())
    }
}
