/*
 * Adapts a StickerFilter.Control.Callback to StickerFilterContext.Callback. Each of the four
 * events is forwarded unchanged with the same arguments and no added logic.
 */
package com.navercorp.vtech.livesdk.core

import com.navercorp.vtech.broadcast.filter.StickerFilter
import com.navercorp.vtech.filterrecipe.filter.StickerFilterContext
import com.navercorp.vtech.filterrecipe.filter.StickerInfo

internal class StickerCallbackAdapter(private val callback: StickerFilter.Control.Callback): StickerFilterContext.Callback {
    override fun onAnimationCancelled(info: StickerInfo) {
        callback.onAnimationCancelled(info)
    }

    override fun onAnimationFinished(info: StickerInfo) {
        callback.onAnimationFinished(info)
    }

    override fun onAnimationStarted(info: StickerInfo) {
        callback.onAnimationStarted(info)
    }

    /**
     * The three trigger flags are passed on in the same order: smile, mouthOpen, mouthAh.
     */
    override fun onTriggerStatusChanged(
        info: StickerInfo, smile: Boolean, mouthOpen: Boolean, mouthAh: Boolean ) {
        callback.onTriggerStatusChanged(info, smile, mouthOpen, mouthAh)
    }

}
