/*
 * Handles a failed live-info request. It reports the failure with the request's liveId,
 * externalServiceId, tr and the error's code, message and throwable, then turns the view model's
 * PiP state on and looks up a known live error. The isFirst flag is fixed when the handler is
 * created and decides whether a dialog appears: only a first request shows the error dialog, while
 * every matched error is passed to the polling manager.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel

import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerError
import com.navercorp.android.selective.livecommerceviewer.data.common.model.retrofit.RetrofitError
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger

/**
 * 라이브 정보 요청(API: "/v1/broadcast/{id}") 오류 처리 람다 클래스.
 */
internal class LiveInfoFailedCallback(
    private val isFirst: Boolean,
    private val model: ShoppingLiveViewerLiveViewModel,
    private val tr: String?,
) : (RetrofitError) -> Unit {

    /**
     * Lets an instance be passed wherever a (RetrofitError) -> Unit callback is expected; it only
     * forwards to onLiveInfoError.
     */
    override fun invoke(error: RetrofitError) {
        this.onLiveInfoError(error)
    }

    private fun onLiveInfoError(error: RetrofitError) {
        ShoppingLiveViewerLogger.reportError(
            tag = ShoppingLiveViewerLiveViewModel.TAG,
            message = "API 응답(실패) : v1/broadcast/{id}?needTimeMachine=true - ${ShoppingLiveViewerLiveViewModel.TAG} > requestLiveInfo() > isFirst:$isFirst " +
                "\n(1) 요청데이터 : liveId=${model.liveId}, externalServiceId=${model.viewerRequestInfo.externalServiceId}, tr=$tr" +
                " \n(2) 응답에러 : errorCode=${error.errorCode}, message=${error.message} \n" +
                model.viewerRequestInfo.neloLogString,
            t = error.throwable
        )

        // This runs for every error and before the lookup, so PiP is switched on even when the
        // error maps to no known live error.
        model.applyPipState(isPip = true)

        // When findLiveError returns null, nothing else happens: there is no dialog and no polling
        // notification.
        val liveError = ShoppingLiveViewerError.findLiveError(error = error)
        if (liveError != null) {
            // For example, a failure on a repeat request (isFirst = false) skips the dialog and
            // only notifies the polling manager.
            if (isFirst) {
                model.updateShowErrorDialog(value = liveError)
            }
            model.pollingManager.onError(error = liveError)
        }
    }
}
