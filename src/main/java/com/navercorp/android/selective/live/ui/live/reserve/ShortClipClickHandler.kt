/*
 * Wraps a short clip click callback as a plain function type that forwards each clip unchanged.
 */
package com.navercorp.android.selective.live.ui.live.reserve

import com.navercorp.android.selective.live.model.live.shortclip.ShortClipResult

internal class ShortClipClickHandler(private val clickAction: (ShortClipResult) -> Unit) :
    (ShortClipResult) -> Unit {

    override fun invoke(item: ShortClipResult) = clickAction(item)
}
