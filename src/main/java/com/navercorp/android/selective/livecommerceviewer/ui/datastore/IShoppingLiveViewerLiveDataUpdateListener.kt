/*
 * Adds live broadcast callbacks to the legacy listener contract; each has an empty default body,
 * so implementers override only what they need. Like its parent, it is deprecated in favour of the
 * store's flows. Some callbacks carry context beside the value: onLiveInfoUpdated gets isFirst and
 * a from string, and onExtraResultUpdated gets the request parameters and polling details.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.datastore

import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLivePromotionsResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.liveinforesult.ShoppingLiveViewerLiveInfoResult
import com.navercorp.android.selective.livecommerceviewer.data.live.model.extraresult.ShoppingLiveExtraRequestParams
import com.navercorp.android.selective.livecommerceviewer.data.live.model.extraresult.ShoppingLiveExtraResult

@Deprecated(message = "flow 사용해주세요", replaceWith = ReplaceWith(expression = "flow"))
interface IShoppingLiveViewerLiveDataUpdateListener : IShoppingLiveViewerDataUpdateListener {

    fun onLiveEnabled(value: Boolean) {}
    fun onLiveInfoUpdated(value: ShoppingLiveViewerLiveInfoResult, isFirst: Boolean, from: String) {}
    /**
     * isPollingMode and pollingModeStartTime are nullable, so overrides must handle absent polling
     * details; pollingModeStartTime has the type of pollingStartTime in the full store.
     */
    fun onExtraResultUpdated(
        value: ShoppingLiveExtraResult,
        requestParams: ShoppingLiveExtraRequestParams,
        isPollingMode: Boolean?,
        pollingModeStartTime: Long?
    ) {}

    fun onChatStateChanged(value: Boolean) {}

    fun onUrlChanged(value: String) {}

    fun onPromotionsUpdated(value: ShoppingLivePromotionsResult) {}

    fun onWebViewVisibilityChanged(value: Boolean) {}
    fun onLiveRefresh() {}
    fun onWatchingRewardUpdated(value: String) {}
    fun onChatBlockedChanged(value: Boolean) {}
    fun onLiveStartedChanged(value: Boolean) {}
    fun onWriteChatModeChanged(isChatWriteMode: Boolean) {}
    fun onLandscapePossibleChanged(possible: Boolean) {}
}
