/*
 * Stateless function object that maps a possibly null live info result to its profileUrl, and
 * yields null when the result itself is null.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.replay.viewmodel

import com.navercorp.android.selective.livecommerceviewer.data.common.model.liveinforesult.ShoppingLiveViewerLiveInfoResult

private object ProfileThumbnailExtractor : (ShoppingLiveViewerLiveInfoResult?) -> String? {
    override fun invoke(liveInfo: ShoppingLiveViewerLiveInfoResult?): String? {
        return liveInfo?.profileUrl
    }
}
