/*
 * Declares a data-class filter pairing an AssetManager with a StickerInfo; construction rejects
 * built-in items, and the control's callback reports animation start, finish and cancel plus face,
 * mouth and eye trigger changes.
 */
package com.navercorp.vtech.broadcast.filter

import android.content.res.AssetManager

import com.navercorp.vtech.filterrecipe.filter.StickerInfo

data class StickerFilter(val assetManager: AssetManager, val stickerInfo: StickerInfo) : Filter<StickerFilter.Control> {
    init {
        val list = stickerInfo.items
        for (item in list) {
            // One built-in item anywhere in the list fails the whole construction with
            // IllegalArgumentException; an empty item list passes.
            if (item.drawType == StickerInfo.ItemInfo.DrawType.BUILT_IN) {
                throw IllegalArgumentException("Built-in effects are not allowed here")
            }
        }
    }

    interface Control : Filter.Control {
        interface Callback {
            fun onAnimationStarted(info: StickerInfo)

            fun onAnimationFinished(info: StickerInfo)

            fun onAnimationCancelled(info: StickerInfo)

            fun onTriggerStatusChanged(
                info: StickerInfo,
                hasFace: Boolean,
                hasMouthOpened: Boolean,
                hasEyeClosed: Boolean
            )
        }

        fun setCallback(callback: Callback)
    }
}
