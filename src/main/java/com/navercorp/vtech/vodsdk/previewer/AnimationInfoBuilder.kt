/*
 * Collects the parts of a StickerAnimationInfo through DSL calls, and build passes them to its
 * constructor in order. The nested effect builders are handed the same directory Uri, except the
 * transition builder, which takes none. Parts never set reach the result as empty strings, zero
 * duration, an empty item list or null effects. Each set call replaces its earlier value, while
 * addItem accumulates.
 */
package com.navercorp.vtech.vodsdk.previewer

import android.net.Uri
import com.navercorp.vtech.filtergraph.ext.effect.animation.AnimationInfoDsl
import com.navercorp.vtech.filtergraph.ext.effect.animation.AnimationItemInfo
import com.navercorp.vtech.filterrecipe.filter.animtionEffectFilter.RgbSeparationInfo

@AnimationInfoDsl
class AnimationInfoBuilder(
    private val dir: Uri
) {
    private var title: String = ""
    private var subtitle: String = ""
    private var caption: String = ""
    private var duration: Double = 0.0
    private var items = mutableListOf<AnimationItemInfo>()
    private var transition: RgbSeparationInfo? = null
    private var filterTable: MaskedBlurInfo? = null
    private var imageLayer: LutColorFilterInfo? = null
    private var mask: EdgeSparkleInfo? = null

    fun setTitle(value: String) {
        title = value
    }
    fun setSubtitle(value: String) {
        subtitle = value
    }
    fun setCaption(value: String) {
        caption = value
    }

    fun setDuration(value: Double) {
        duration = value
    }

    /**
     * Each call runs the block on a fresh AnimationItemInfoList and appends all of its entries, so
     * several calls add up rather than replace one another.
     */
    fun addItem(block: AnimationItemInfoList.() -> Unit) {
        items.addAll(
            AnimationItemInfoList(dir).apply(block)
        )
    }

    fun setTransition(block: RgbSeparationInfoBuilder.() -> Unit) {
        transition = RgbSeparationInfoBuilder().apply(block).build()
    }

    fun setFilterTable(block: MaskedBlurInfoBuilder.() -> Unit) {
        filterTable = MaskedBlurInfoBuilder(dir).apply(block).build()
    }

    fun setImageLayer(block: LutColorFilterInfoBuilder.() -> Unit) {
        imageLayer = LutColorFilterInfoBuilder(dir).apply(block).build()
    }

    fun setMask(block: EdgeSparkleInfoBuilder.() -> Unit) {
        mask = EdgeSparkleInfoBuilder(dir).apply(block).build()
    }

    /**
     * Reads the fields as they are now, so it can be called again after further changes; the items
     * argument is the builder's own list object.
     */
    fun build(): StickerAnimationInfo {
        return StickerAnimationInfo(
            title,
            subtitle,
            caption,
            duration,
            items,
            transition,
            filterTable,
            imageLayer,
            mask
        )
    }
}
