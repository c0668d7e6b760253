/*
 * Error callback for the channel subscriber-count request that only logs the failure at debug
 * level and neither returns nor rethrows anything. It keeps the request data and the channel view
 * model it was built with. When invoked, it writes one message under the view model's TAG holding
 * that request data, the error's code and message, and the model's modelTitle.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.channel

import com.navercorp.android.selective.livecommerceviewer.data.common.model.retrofit.RetrofitError
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger

/**
 * [ShoppingLiveViewerChannelViewModel.requestChannelSubscriberCount] 의 비동기
 * 응답 처리(콜백)에서 오류 발생시 호출되는 콜백
 */
internal class RequestChannelSubscriberCountErrorHandler(
    private val requestData: String,
    private val model: ShoppingLiveViewerChannelViewModel
) : (RetrofitError) -> Unit {
    /**
     * 호출시 실제 처리할 핸들러 콜백
     *
     * @param error API 응답에러
     */
    override fun invoke(
        error: RetrofitError
    ) {
        // The message is built eagerly on each invocation, so requestData and modelTitle are read
        // at error time.
        ShoppingLiveViewerLogger.d(
            ShoppingLiveViewerChannelViewModel.TAG,
            "API 응답(취소) : v1/channels/{ownerId}/subscriber-count - ${ShoppingLiveViewerChannelViewModel.TAG} > requestChannelSubscriberCount() : \n" +
                "(1) 요청데이터 : $requestData \n" +
                "(2) 응답에러 : errorCode=${error.errorCode}, message=${error.message} \n" +
                model.modelTitle
        )
    }
}
