/*
 * Declares a deprecated replay listener whose replacement hint points callers to flows. Every
 * method has an empty default body, so an implementer overrides only the callbacks it needs. The
 * inherited onLoadingChanged also gets a no-op default here.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.datastore

import com.navercorp.android.selective.livecommerceviewer.data.common.model.liveinforesult.ShoppingLiveViewerLiveInfoResult
import com.navercorp.android.selective.livecommerceviewer.data.replay.model.extraresult.ShoppingLiveReplayExtraResult

@Deprecated("flow 사용해주세요", replaceWith = ReplaceWith("flow"))
interface IShoppingLiveViewerReplayDataUpdateListener :
    IShoppingLiveViewerDataUpdateListener {
    fun onLiveInfoChanged(value: ShoppingLiveViewerLiveInfoResult) {}

    fun onReplayPlayingChanged(value: Boolean) {}

    override fun onLoadingChanged(value: Boolean) {}

    fun onReplayExtraChanged(value: ShoppingLiveReplayExtraResult) {}

    fun onLandscapeIgnored(value: Boolean) {}
}
