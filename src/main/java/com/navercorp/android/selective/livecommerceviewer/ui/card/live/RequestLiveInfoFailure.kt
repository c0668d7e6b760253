/*
 * Failure callback for the live info request. It logs at error level the request data, the error
 * code and message, the view model's neloLogString and the throwable. It then tries to map the
 * error to a live error that the view model exposes.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.card.live

import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerError
import com.navercorp.android.selective.livecommerceviewer.data.common.model.retrofit.RetrofitError
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger

internal class RequestLiveInfoFailure(
    private val requestData: String,
    private val viewModel: ShoppingLiveViewerCardLiveViewModel
) : Function1<RetrofitError, Unit> {

    override fun invoke(error: RetrofitError) {
        ShoppingLiveViewerLogger.e(
            ShoppingLiveViewerCardLiveViewModel.TAG,
            "API 응답(실패) : v1/broadcast/{id}?needTimeMachine=true - ${ShoppingLiveViewerCardLiveViewModel.TAG} > requestLiveInfo() : \n(1) 요청데이터 : ${requestData} \n" +
                "(2) 응답에러 : errorCode=${error.errorCode}, message=${error.message} \n" +
                viewModel.neloLogString, error.throwable
        )
        // If findLiveError returns null, liveError keeps its previous value, so only errors that
        // it maps are passed on through liveError.
        ShoppingLiveViewerError.findLiveError(error)?.let { safeLet ->
            viewModel.liveError.value = safeLet
        }
    }
}
