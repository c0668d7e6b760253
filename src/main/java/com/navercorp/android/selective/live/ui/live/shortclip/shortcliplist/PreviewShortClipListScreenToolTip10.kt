/*
 * Private singleton callback taking an Int index and a ShortClipResult, ignoring both and
 * returning Unit.
 */
package com.navercorp.android.selective.live.ui.live.shortclip.shortcliplist

import com.navercorp.android.selective.live.model.live.shortclip.ShortClipResult

private object PreviewShortClipListScreenToolTip10 : (Int, ShortClipResult) -> Unit {
    override fun invoke(index: Int, result: ShortClipResult) {
    }
}
