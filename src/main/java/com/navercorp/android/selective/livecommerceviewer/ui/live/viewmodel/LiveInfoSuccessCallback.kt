/*
 * Handles a successful live-info response. It writes a debug report of the request fields and the
 * response, then hands the result to the view model's applyLiveInfo, which makes the state change.
 * Here isFirst and tr appear only in the log text, so first and later responses take the same
 * path, unlike the failure handler.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel

import com.navercorp.android.selective.livecommerceviewer.data.common.model.liveinforesult.ShoppingLiveViewerLiveInfoResult
import com.navercorp.android.selective.livecommerceviewer.tools.extension.toJsonObject
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger

/**
 * 라이브 정보 요청(API: "/v1/broadcast/{id}") 결과 처리 람다 클래스.
 */
internal class LiveInfoSuccessCallback(
    private val isFirst: Boolean,
    private val model: ShoppingLiveViewerLiveViewModel,
    private val tr: String?,
) : (ShoppingLiveViewerLiveInfoResult) -> Unit {

    override fun invoke(it: ShoppingLiveViewerLiveInfoResult) {
        this.onLiveInfoSuccess(it)
    }

    private fun onLiveInfoSuccess(it: ShoppingLiveViewerLiveInfoResult) {
        // The log records whether playback is null as its own flag, in addition to the serialized
        // response.
        ShoppingLiveViewerLogger.reportDebug(
            tag = ShoppingLiveViewerLiveViewModel.TAG,
            message = "API 응답(성공) : v1/broadcast/{id}?needTimeMachine=true - ${ShoppingLiveViewerLiveViewModel.TAG} > requestLiveInfo() > isFirst:$isFirst " +
                "\n(1) 요청데이터 : liveId=${model.liveId}, externalServiceId=${model.viewerRequestInfo.externalServiceId}, tr=$tr" +
                " \n(2) 응답데이터 : response=${it.toJsonObject("playback")}, (playback==null):${it.playback == null} \n" +
                model.viewerRequestInfo.neloLogString
        )
        // The report is written before applyLiveInfo, so it is logged even if applying the result
        // throws.
        model.applyLiveInfo(it)
    }
}
