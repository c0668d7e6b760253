/*
 * Logs a cancelled short clip info request at debug level. It combines the requested short clip
 * id, the error's code and message, and the view model's model text into one message.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.shortclip.viewmodel

import com.navercorp.android.selective.livecommerceviewer.data.common.model.retrofit.RetrofitError
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger

internal class ShortClipInfoCancelled(
    private val shortClipId: String,
    private val viewModel: ShoppingLiveViewerShortClipViewModel,
) : (RetrofitError) -> Unit {
    override fun invoke(error: RetrofitError) {
        val tag = ShoppingLiveViewerShortClipViewModel.TAG
        val logTag = ShoppingLiveViewerShortClipViewModel.TAG
        val errorCode = error.errorCode
        val errorMessage = error.message
        val modelText = viewModel.getModelText()
        val message = "API 응답(취소) : v1/shortclip/{shortclipId} - " +
                "$logTag > requestShortClipInfo() : " +
                "\n(1) 요청데이터 : $shortClipId " +
                "\n(2) 응답에러 : errorCode=$errorCode, message=$errorMessage " +
                "\n$modelText"
        // Cancellation only logs. Unlike the failure handler, it shows no dialog and leaves
        // loadedState untouched.
        ShoppingLiveViewerLogger.d(tag, message)
    }
}
