/*
 * Picks the fixed-chat notice out of a short clip result, as a reusable selector object.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.shortclip.viewmodel

import com.navercorp.android.selective.livecommerceviewer.data.shortclip.model.ShoppingLiveViewerShortClipNoticeResult
import com.navercorp.android.selective.livecommerceviewer.data.shortclip.model.ShoppingLiveViewerShortClipNoticeType
import com.navercorp.android.selective.livecommerceviewer.data.shortclip.model.ShoppingLiveViewerShortClipResult

private object FixedNoticeSelector :
    Function1<ShoppingLiveViewerShortClipResult?, ShoppingLiveViewerShortClipNoticeResult?> {
    public override fun invoke(p1: ShoppingLiveViewerShortClipResult?): ShoppingLiveViewerShortClipNoticeResult? {
        // A null result short-circuits through the safe call and yields null without calling
        // getNoticeResult.
        return p1?.getNoticeResult(ShoppingLiveViewerShortClipNoticeType.FIXED_CHAT)
    }
}
