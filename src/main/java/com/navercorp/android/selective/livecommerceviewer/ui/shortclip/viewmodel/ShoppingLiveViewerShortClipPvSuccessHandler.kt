/*
 * Handles a successful view event request whose response carries no data, so the function takes
 * Unit and ignores it.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.shortclip.viewmodel

import com.navercorp.android.selective.livecommerceviewer.data.shortclip.model.ShoppingLiveViewerShortClipPvRequest
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger
import com.navercorp.android.selective.livecommerceviewer.ui.shortclip.viewmodel.ShoppingLiveViewerShortClipViewModel.Companion.TAG

internal class ShoppingLiveViewerShortClipPvSuccessHandler(
    private val request: ShoppingLiveViewerShortClipPvRequest,
    private val model: ShoppingLiveViewerShortClipViewModel
) : (Unit) -> Unit {

    override fun invoke(unit: Unit) {
        // Only the request and the model dump are logged, since there is no response body.
        // onRequestSuccess follows.
        ShoppingLiveViewerLogger.reportDebug(TAG, "API 응답(성공) : v1/shortclip/events/view 데이터확인 - $TAG > requestPv : \n" +
            "(1) 요청데이터 : request:${request} \n${model.getModelText()}")

        model.onRequestSuccess()
    }
}
