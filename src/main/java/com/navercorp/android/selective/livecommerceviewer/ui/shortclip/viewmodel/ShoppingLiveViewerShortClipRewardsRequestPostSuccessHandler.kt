package com.navercorp.android.selective.livecommerceviewer.ui.shortclip.viewmodel

import com.navercorp.android.selective.livecommerceviewer.data.shortclip.model.ShoppingLiveViewerShortClipProductType
import com.navercorp.android.selective.livecommerceviewer.data.shortclip.model.rewards.ShortClipRewardResult
import com.navercorp.android.selective.livecommerceviewer.data.shortclip.model.rewards.ShortClipUserActionType
import com.navercorp.android.selective.livecommerceviewer.tools.extension.toJsonString
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger

/**
 * Handles a successful POST short-clip-rewards response.
 *
 * @property shortClipId ID of the short clip for which the rewards request was made.
 * @property userActionType Type of user action performed on the short clip.
 * @property productKey Key of the product associated with the rewards request.
 * @property productType Type of the product associated with the rewards request.
 * @property viewModel The parent ViewModel instance.
 */
internal class ShoppingLiveViewerShortClipRewardsRequestPostSuccessHandler(
    private val shortClipId: Long,
    private val userActionType: ShortClipUserActionType,
    private val productKey: String,
    private val productType: ShoppingLiveViewerShortClipProductType,
    private val viewModel: ShoppingLiveViewerShortClipRewardsViewModel,
) {

    /**
     * Logs the request and response, then updates reward state. Every action type updates reward
     * state, but only PAGE_VIEW goes on to the user-action bridge.
     */
    internal fun handleSuccess(response: ShortClipRewardResult) {
        ShoppingLiveViewerLogger.reportDebug(
            ShoppingLiveViewerShortClipRewardsViewModel.TAG,
            "API 응답(성공) : v1/shortclip/{shortclipId}/rewards - ${ShoppingLiveViewerShortClipRewardsViewModel.TAG} > " +
                    "requestPostShortClipRewards() : " +
                    "\n(1) 요청데이터 : shortClipId:$shortClipId > " +
                    "shortClipUserActionType:$userActionType > " +
                    "productKey:$productKey > " +
                    "productType:$productType " +
                    "\n(2) 응답데이터 : response:${response.toJsonString()} " +
                    "\n(3) 기타 : shortClipInfoResult:${viewModel.shortClipResult}"
        )

        // Popups are rechecked after the response is handled and stored, so keep these three calls
        // in this order.
        viewModel.handleRewardResponse(response = response)
        viewModel.storeRewardResultBridge(response = response)
        viewModel.recheckRewardPopups()

        // Other action types get no bridge notification here.
        if (userActionType == ShortClipUserActionType.PAGE_VIEW) {
            viewModel.handleUserActionBridge(type = userActionType)
        }
    }
}
