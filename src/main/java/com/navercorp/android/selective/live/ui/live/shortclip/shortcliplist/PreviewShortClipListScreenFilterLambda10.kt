/*
 * Callback accepting an Int and a ShortClipResult that ignores both and returns Unit.
 */
package com.navercorp.android.selective.live.ui.live.shortclip.shortcliplist

import com.navercorp.android.selective.live.model.live.shortclip.ShortClipResult

private object PreviewShortClipListScreenFilterLambda10 : Function2<Int, ShortClipResult, Unit> {
    override fun invoke(p1: Int, p2: ShortClipResult) {    }
}
