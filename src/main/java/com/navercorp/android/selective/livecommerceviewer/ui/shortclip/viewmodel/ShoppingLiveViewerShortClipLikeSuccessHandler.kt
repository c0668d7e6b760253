/*
 * Handles a successful like response. It logs the request string and the response converted to
 * JSON, updates the like count when the server sent one, and then signals success to the view
 * model.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.shortclip.viewmodel

import com.navercorp.android.selective.livecommerceviewer.data.shortclip.model.like.ShoppingLiveViewerShortClipLikeResult
import com.navercorp.android.selective.livecommerceviewer.tools.extension.toJsonObject
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger
import com.navercorp.android.selective.livecommerceviewer.ui.shortclip.viewmodel.ShoppingLiveViewerShortClipViewModel.Companion.TAG

internal class ShoppingLiveViewerShortClipLikeSuccessHandler(
    private val requestData: String,
    private val model: ShoppingLiveViewerShortClipViewModel
) : (ShoppingLiveViewerShortClipLikeResult) -> Unit {

    override fun invoke(entity: ShoppingLiveViewerShortClipLikeResult) {
        ShoppingLiveViewerLogger.reportDebug(TAG, "API 응답(성공) : v1/shortclip/{shortclipId}/like  - $TAG > requestLike() > " +
            "(1) 요청데이터 : $requestData \n" +
            "(2) 응답데이터 : response=${entity.toJsonObject()} \n${model.getModelText()}")

        // A null totalLikeCount skips the update entirely. Otherwise the count is widened to Long
        // and passed with false as the second argument.
        entity.totalLikeCount?.let { likeCount ->
            model.isPlayerPrepared.updateLikeCount(likeCount.toLong(), false)
        }
        // Runs whether or not a count was present.
        model.onRequestSuccess()
    }
}
