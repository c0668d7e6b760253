/*
 * Models three kinds of related live for a short clip: a plain related live, the same product on
 * air, or on standby.
 */
package com.navercorp.android.selective.livecommerceviewer.data.shortclip.model

import java.util.Date

internal sealed class ShoppingLiveViewerShortClipRelatedLiveType {

    object RelatedLive : ShoppingLiveViewerShortClipRelatedLiveType()

    object SameProductOnAir : ShoppingLiveViewerShortClipRelatedLiveType()

    class SameProductStandby(
        val expectedStartDate: Date?,
        val hasLinkUrl: Boolean,
    ) : ShoppingLiveViewerShortClipRelatedLiveType()
}
