/*
 * Turns a cancelled live info request into a debug log line: isFirst and tr are fixed when the
 * callback is built, while liveId and the request info are read from the model when it runs.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel

import com.navercorp.android.selective.livecommerceviewer.data.common.model.retrofit.RetrofitError
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger

/**
 * 라이브 정보 요청(API: "/v1/broadcast/{id}") 취소 처리 람다 클래스.
 */
internal class LiveInfoCanceledCallback(
    private val isFirst: Boolean,
    private val model: ShoppingLiveViewerLiveViewModel,
    private val tr: String?,
) : (RetrofitError) -> Unit {

    /**
     * Being a function type, an instance can be passed wherever a (RetrofitError) -> Unit handler
     * is expected.
     */
    override fun invoke(error: RetrofitError) {
        this.onLiveInfoCancel(error)
    }

    /**
     * A cancellation is only logged. PiP state, the error dialog and pollingManager are left
     * untouched.
     */
    private fun onLiveInfoCancel(error: RetrofitError) {
        // Only the error code and message are logged; unlike the failure callback, no throwable is
        // passed along.
        ShoppingLiveViewerLogger.logDebug(
            tag = ShoppingLiveViewerLiveViewModel.TAG,
            message = "API 응답(취소) : v1/broadcast/{id}?needTimeMachine=true - ${ShoppingLiveViewerLiveViewModel.TAG} > requestLiveInfo() > isFirst:$isFirst " +
                "\n(1) 요청데이터 : liveId=${model.liveId}, externalServiceId=${model.viewerRequestInfo.externalServiceId}, tr=$tr" +
                " \n(2) 응답에러 : errorCode=${error.errorCode}, message=${error.message} \n" +
                model.viewerRequestInfo.neloLogString
        )
    }
}
