/*
 * Collects a sticker animation's items in call order. Each addItem runs its block on a fresh
 * builder rooted at dir and appends the built item. If build throws, nothing is appended.
 */
package com.navercorp.vtech.vodsdk.previewer

import android.net.Uri
import com.navercorp.vtech.filtergraph.ext.effect.animation.AnimationInfoDsl
import com.navercorp.vtech.filtergraph.ext.effect.animation.AnimationItemInfo
import java.io.IOException

@AnimationInfoDsl
class AnimationItemInfoList(private val dir: Uri) : ArrayList<AnimationItemInfo>() {
    @Throws(IOException::class)
    fun addItem(block: AnimationItemInfoBuilder.() -> Unit) {
        val builder = AnimationItemInfoBuilder(dir)
        builder.block()
        this.add(builder.build())
    }
}
