/*
 * List of sequence assets built relative to the directory Uri given at construction. addItem hands
 * that Uri to each SequenceAssetBuilder, and an IOException from building reaches the caller.
 */
package com.navercorp.vtech.vodsdk.previewer

import android.net.Uri

import com.navercorp.vtech.filtergraph.ext.effect.animation.AnimationInfoDsl
import com.navercorp.vtech.filtergraph.ext.effect.animation.AnimationItemInfo

import java.io.IOException

@AnimationInfoDsl
class FileItemList(private val dir: Uri) : ArrayList<AnimationItemInfo.SequenceAsset>() {
    @Throws(IOException::class)
    fun addItem(block: SequenceAssetBuilder.() -> Unit): Boolean {
        return add(
            SequenceAssetBuilder(dir).apply(block).build()
        )
    }
}
