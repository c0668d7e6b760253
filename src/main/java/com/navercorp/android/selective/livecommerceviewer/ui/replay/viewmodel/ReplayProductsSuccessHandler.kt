/*
 * Handles a successful replay-products response by logging it with the request data, then giving
 * the view model a result whose list replaces or extends the current one, depending on replace.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.replay.viewmodel

import com.navercorp.android.selective.livecommerceviewer.data.replay.model.product.ShoppingLiveViewerReplayProductResult
import com.navercorp.android.selective.livecommerceviewer.tools.extension.toJsonObject
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger

internal class ReplayProductsSuccessHandler(
    private val requestData: String,
    private val replace: Boolean,
    private val model: ShoppingLiveViewerReplayProductViewModel,
) : (ShoppingLiveViewerReplayProductResult) -> Unit {
    override fun invoke(response: ShoppingLiveViewerReplayProductResult) {
        val tag = ShoppingLiveViewerReplayProductViewModel.TAG
        ShoppingLiveViewerLogger.reportInfo(
            tag,
            "API 응답(성공) : v2/broadcast/{id}/replays/products - ${ShoppingLiveViewerReplayProductViewModel.TAG} > requestReplayProducts() : " +
                "\n(1) 요청데이터 : $requestData" +
                " \n(2) 응답데이터 : response=${response.toJsonObject()}"
        )

        val replayProducts = if (replace) {
            response.list
        } else {
            // A null response list counts as empty, so existing products [a, b] plus response [c]
            // become [a, b, c], and plus null stay [a, b].
            model.replayProductListOf() + (response.list ?: emptyList())
        }
        // copy keeps the response's other fields and swaps in only the merged list.
        model.applyReplayProductsResult(response.copy(list = replayProducts))
    }
}
