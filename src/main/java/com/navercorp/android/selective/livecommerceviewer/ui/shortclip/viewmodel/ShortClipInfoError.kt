/*
 * Handles a failed short clip info request. It logs the error with its throwable, may show an
 * error dialog, and then marks the view model as loaded.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.shortclip.viewmodel

import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerError
import com.navercorp.android.selective.livecommerceviewer.data.common.model.retrofit.RetrofitError
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger

internal class ShortClipInfoError(
    private val shortClipId: String,
    private val viewModel: ShoppingLiveViewerShortClipViewModel,
    private val showError: Boolean,
) : (RetrofitError) -> Unit {
    override fun invoke(error: RetrofitError) {
        val tag = ShoppingLiveViewerShortClipViewModel.TAG
        val logTag = ShoppingLiveViewerShortClipViewModel.TAG
        val errorCode = error.errorCode
        val errorMessage = error.message
        val modelText = viewModel.getModelText()
        val message = "API 응답(실패) : v1/shortclip/{shortclipId} - " +
                "$logTag > requestShortClipInfo() : " +
                "\n(1) 요청데이터 : $shortClipId " +
                "\n(2) 응답에러 : errorCode=$errorCode, message=$errorMessage " +
                "\n$modelText"
        ShoppingLiveViewerLogger.e(tag, message, error.throwable)

        // A dialog appears only when showError is true and findShortClipError maps this error to a
        // short clip error. A null mapping shows nothing.
        if (showError) {
            val shortClipError = ShoppingLiveViewerError.findShortClipError(error)
            shortClipError?.let { viewModel.showErrorDialog(it) }
        }
        // This is set on every failure, whether or not a dialog was shown.
        viewModel.loadedState.value = true
    }
}
