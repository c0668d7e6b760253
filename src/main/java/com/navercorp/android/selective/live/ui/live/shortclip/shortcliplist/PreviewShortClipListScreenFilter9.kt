/*
 * Private singleton callback that accepts a ShortClipResult and discards it without reading any
 * field.
 */
package com.navercorp.android.selective.live.ui.live.shortclip.shortcliplist

import com.navercorp.android.selective.live.model.live.shortclip.ShortClipResult

private object PreviewShortClipListScreenFilter9 : (ShortClipResult) -> Unit {
    override fun invoke(result: ShortClipResult) {
    }
}
