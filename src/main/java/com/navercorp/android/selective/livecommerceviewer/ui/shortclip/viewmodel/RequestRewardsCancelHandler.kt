/*
 * Logs a canceled short clip rewards request at debug level, acting as a callback that takes a
 * RetrofitError. The clip id and clip result are fixed when the handler is built. The view model's
 * current and product reward results are read only when the cancel arrives, so the log shows the
 * reward state at that moment. Unlike the failure handler, it does not change the view model.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.shortclip.viewmodel

import com.navercorp.android.selective.livecommerceviewer.data.common.model.retrofit.RetrofitError
import com.navercorp.android.selective.livecommerceviewer.data.shortclip.model.ShoppingLiveViewerShortClipResult
import com.navercorp.android.selective.livecommerceviewer.tools.extension.toJsonString
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger

internal class RequestRewardsCancelHandler(
    private val shortClipId: Long,
    private val shortClipResult: ShoppingLiveViewerShortClipResult?,
    private val viewModel: ShoppingLiveViewerShortClipRewardsViewModel,
) : (RetrofitError) -> Unit {
    fun onRequestCanceled(error: RetrofitError) {
        ShoppingLiveViewerLogger.d(
            tag = ShoppingLiveViewerShortClipRewardsViewModel.TAG,
            message = "API 응답(취소) : v2/shortclip/{shortclipId}/rewards  - " +
                "${ShoppingLiveViewerShortClipRewardsViewModel.TAG} > requestShortClipRewards() > " +
                "(1) 요청데이터 : shortClipId:${shortClipId}\n" +
                "(2) 응답에러 : errorCode=${error.errorCode}, message=${error.message} \n" +
                "(3) 기타 : shortClipInfoResult:${shortClipResult.toJsonString()} > " +
                "watchingShortClipRewardResult : ${viewModel.currentRewardResult.toJsonString()} > " +
                "productShortClipRewardResult : ${viewModel.productReward.toJsonString()}",
        )
    }

    /**
     * Implementing the function type lets an instance be passed straight in as a (RetrofitError)
     * -> Unit callback, and invoke only forwards to onRequestCanceled.
     */
    override fun invoke(error: RetrofitError) {
        onRequestCanceled(error)
    }
}
