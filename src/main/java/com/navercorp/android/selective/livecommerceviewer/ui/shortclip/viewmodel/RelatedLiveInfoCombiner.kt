package com.navercorp.android.selective.livecommerceviewer.ui.shortclip.viewmodel

import com.navercorp.android.selective.livecommerceviewer.data.shortclip.model.ShoppingLiveViewerShortClipRelatedLiveType

/**
 * 첫 번째 조건이 false 이고 두 번째 조건이 true 인 경우에만 RelatedLive 인스턴스를 반환한다.
 */
internal class RelatedLiveInfoCombiner {
    suspend operator fun invoke(
        followLivePresent: Boolean,
        followLiveSet: Boolean
    ): ShoppingLiveViewerShortClipRelatedLiveType.RelatedLive? =
        if (!followLivePresent && followLiveSet) {
            // RelatedLive is referenced as a single object, so every non-null result is the same
            // instance.
            ShoppingLiveViewerShortClipRelatedLiveType.RelatedLive
        } else {
            null
        }
}
