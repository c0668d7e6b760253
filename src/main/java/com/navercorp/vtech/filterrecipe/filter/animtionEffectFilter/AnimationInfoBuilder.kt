/*
 * Builds an AnimationInfo through a Kotlin DSL. Plain properties are assigned directly, while item
 * and effect infos are filled by nested builder blocks that share the dir Uri. build() assembles
 * whatever has been set when it is called.
 */
package com.navercorp.vtech.filterrecipe.filter.animtionEffectFilter

import android.net.Uri
import java.io.IOException

@AnimationInfoDsl
class AnimationInfoBuilder internal constructor(val dir: Uri) {

    var name: String = ""

    var author: String = ""

    var stickerId: String = ""

    var modifiedDate: Double = 0.0

    private var itemInfos: MutableList<AnimationItemInfo> = mutableListOf()

    fun itemInfos(block: ANIMATION_ITEM_INFOS.() -> Unit) {
        // Each call appends, so repeated itemInfos blocks add up instead of replacing earlier
        // items.
        itemInfos.addAll(ANIMATION_ITEM_INFOS(dir).apply(block))
    }

    @Throws(IOException::class)
    fun maskedBlurInfo(block: MaskedBlurInfoBuilder.() -> Unit) {
        // A repeated call replaces the earlier effect; if the nested build throws, the assignment
        // never runs and the previous value stays.
        maskedBlurInfo = MaskedBlurInfoBuilder(dir).apply(block).build()
    }

    @Throws(IOException::class)
    fun lutColorFilterInfo(block: LutColorFilterInfoBuilder.() -> Unit) {
        lutColorFilterInfo = LutColorFilterInfoBuilder(dir).apply(block).build()
    }

    @Throws(IOException::class)
    fun edgeSparkleInfo(block: EdgeSparkleInfoBuilder.() -> Unit) {
        edgeSparkleInfo = EdgeSparkleInfoBuilder(dir).apply(block).build()
    }

    fun rgbSeparationInfo(block: RgbSeparationInfoBuilder.() -> Unit) {
        // Unlike the other effect builders, this one is not given dir.
        rgbSeparationInfo = RgbSeparationInfoBuilder().apply(block).build()
    }

    var maskedBlurInfo: MaskedBlurInfo? = null

    var lutColorFilterInfo: LutColorFilterInfo? = null

    var edgeSparkleInfo: EdgeSparkleInfo? = null

    var rgbSeparationInfo: RgbSeparationInfo? = null


    /**
     * Any effect whose block was never called is passed as null.
     */
    fun build(): AnimationInfo {
        return AnimationInfo(
            name,
            author,
            stickerId,
            modifiedDate,
            itemInfos,
            rgbSeparationInfo,
            maskedBlurInfo,
            lutColorFilterInfo,
            edgeSparkleInfo
        )
    }

}
