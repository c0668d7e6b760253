/*
 * Holds a related broadcast's status, link and expected start, and answers whether that status
 * means on air or standby.
 */
package com.navercorp.android.selective.livecommerceviewer.data.shortclip.model

import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveStatus
import com.navercorp.android.selective.livecommerceviewer.tools.extension.isTrue

data class ShoppingLiveViewerShortClipRelatedBroadcastResult(
    val status: ShoppingLiveStatus?,
    val linkUrl: String?,
    val expectedStartDate: String?,
) {
    /**
     * A null status skips the check and hands null to isTrue.
     */
    fun isOnAir(): Boolean {
        return status?.isSameProductLiveOnAir().isTrue
    }

    fun isStandby(): Boolean {
        return status?.isSameProductLiveStandby().isTrue
    }
}
