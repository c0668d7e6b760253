/*
 * Collects sequence assets, giving every SequenceAssetBuilder the same directory Uri that this
 * list was created with.
 */
package com.navercorp.vtech.filterrecipe.filter.animtionEffectFilter

import android.net.Uri
import java.io.IOException

@AnimationInfoDsl
class SEQUENCE_ASSETS(private val dir: Uri) : ArrayList<AnimationItemInfo.SequenceAsset>() {

    /**
     * If the block or build() throws, nothing is added to the list.
     */
    @Throws(IOException::class)
    fun sequenceAsset(block: SequenceAssetBuilder.() -> Unit): Boolean {
        val builder = SequenceAssetBuilder(dir)
        builder.block()
        return add(builder.build())
    }

}
