/*
 * Control for sticker filters that adds callback registration on top of FilterControlBase. It
 * wraps the public callback in a StickerCallbackAdapter and attaches that adapter to the
 * blueprint's sticker context.
 */
package com.navercorp.vtech.livesdk.core

import com.navercorp.vtech.broadcast.filter.StickerFilter
import com.navercorp.vtech.broadcast.record.AVCaptureMgr
import com.navercorp.vtech.filterrecipe.filter.StickerFilterContext

internal class StickerFilterControl(
    parent: AVCaptureMgr,
    zOrderHelper: ZOrderHelper,
    filterBlueprint: StickerBlueprint
) :
    FilterControlBase<StickerBlueprint>(parent, zOrderHelper, filterBlueprint), StickerFilter.Control {

    override fun setCallback(callback: StickerFilter.Control.Callback) {
        // A new adapter is created on each call and handed to the sticker context.
        blueprint.stickerContext.setCallback(
            StickerCallbackAdapter(callback)
        )
    }

}
