/*
 * Coroutine exception handler built by delegating to CoroutineExceptionHandler's factory. Any
 * uncaught exception is logged at error level with its message, the exception itself and the
 * model's defaultLogData, and is not rethrown.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.replay.viewmodel

import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger
import kotlinx.coroutines.CoroutineExceptionHandler

internal class ReceiveDataExceptionHandler(
    private val model: ShoppingLiveViewerReplayViewModel
): CoroutineExceptionHandler by CoroutineExceptionHandler({ context, exception ->
    ShoppingLiveViewerLogger.e(
        ShoppingLiveViewerReplayViewModel.TAG,
        "ShoppingLiveViewerReplayViewModel > onReceiveDataFromWeb > message : ${exception.message} > ${model.defaultLogData}",
        exception,
    )
})
