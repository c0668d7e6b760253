/*
 * Accepts a ShortClipResult and ignores it, so handling any clip through this callback has no
 * effect.
 */
package com.navercorp.android.selective.live.ui.live.shortclip.shortcliplist

import com.navercorp.android.selective.live.model.live.shortclip.ShortClipResult

private object PreviewShortClipListScreenLambda9 : Function1<ShortClipResult, Unit> {
    override fun invoke(p1: ShortClipResult) {    }
}
