/*
 * Handles a failed short clip rewards request by logging the error and its throwable at error
 * level, then resetting the view model's active reward types. Because the handler is a
 * (RetrofitError) -> Unit, it can be handed over directly as the failure callback, with invoke
 * forwarding to onRequestFailed. The clip id and clip result are fixed at construction, while the
 * reward results are read from the view model when the failure arrives.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.shortclip.viewmodel

import com.navercorp.android.selective.livecommerceviewer.data.common.model.retrofit.RetrofitError
import com.navercorp.android.selective.livecommerceviewer.data.shortclip.model.ShoppingLiveViewerShortClipResult
import com.navercorp.android.selective.livecommerceviewer.tools.extension.toJsonString
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger

internal class RequestRewardsFailureHandler(
    private val shortClipId: Long,
    private val shortClipResult: ShoppingLiveViewerShortClipResult?,
    private val viewModel: ShoppingLiveViewerShortClipRewardsViewModel,
) : (RetrofitError) -> Unit {
    fun onRequestFailed(error: RetrofitError) {
        ShoppingLiveViewerLogger.e(
            tag = ShoppingLiveViewerShortClipRewardsViewModel.TAG,
            message = "API 응답(실패) : v2/shortclip/{shortclipId}/rewards  - " +
                "${ShoppingLiveViewerShortClipRewardsViewModel.TAG} > requestShortClipRewards() > " +
                "(1) 요청데이터 : shortClipId:${shortClipId}\n" +
                "(2) 응답에러 : errorCode=${error.errorCode}, message=${error.message} \n" +
                "(3) 기타 : shortClipInfoResult:${shortClipResult.toJsonString()} > " +
                "watchingShortClipRewardResult : ${viewModel.currentRewardResult.toJsonString()} > " +
                "productShortClipRewardResult : ${viewModel.productReward.toJsonString()}",
            error.throwable,
        )
        // The reset runs after the log call, so the logged reward results are read before the
        // active types are set to an empty list.
        viewModel.setActiveRewardTypes(emptyList())
    }

    override fun invoke(error: RetrofitError) {
        onRequestFailed(error)
    }
}
