package com.navercorp.android.selective.livecommerceviewer.ui.shortclip.viewmodel

import com.navercorp.android.selective.livecommerceviewer.data.common.model.retrofit.RetrofitError
import com.navercorp.android.selective.livecommerceviewer.data.shortclip.model.ShoppingLiveViewerShortClipProductType
import com.navercorp.android.selective.livecommerceviewer.data.shortclip.model.rewards.ShortClipUserActionType
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger

/**
 * Handles a failed POST short-clip-rewards response.
 *
 * @property shortClipId ID of the short clip for which the rewards request was made.
 * @property userActionType Type of user action performed on the short clip.
 * @property productKey Key of the product associated with the rewards request.
 * @property productType Type of the product associated with the rewards request.
 * @property viewModel The parent ViewModel instance.
 */
internal class ShoppingLiveViewerShortClipRewardsRequestPostFailureHandler(
    private val shortClipId: Long,
    private val userActionType: ShortClipUserActionType,
    private val productKey: String,
    private val productType: ShoppingLiveViewerShortClipProductType,
    private val viewModel: ShoppingLiveViewerShortClipRewardsViewModel,
) {

    /**
     * Only logs, at error level with the throwable attached. No ViewModel state is changed and no
     * retry is made, so the reward state stays as it was before the request.
     */
    internal fun handleFailure(it: RetrofitError) {
        ShoppingLiveViewerLogger.e(
            ShoppingLiveViewerShortClipRewardsViewModel.TAG,
            "API 응답(실패) : v1/shortclip/{shortclipId}/rewards  - ${ShoppingLiveViewerShortClipRewardsViewModel.TAG} > " +
                    "requestPostShortClipRewards() " +
                    "> (1) 요청데이터 : shortClipId:$shortClipId > " +
                    "shortClipUserActionType:$userActionType > " +
                    "productKey:$productKey > " +
                    "productType:$productType " +
                    "\n(2) 응답에러 : errorCode=${it.errorCode}, message=${it.message} " +
                    "\n(3) 기타 : shortClipInfoResult:${viewModel.shortClipResult}",
            it.throwable,
        )
    }
}
