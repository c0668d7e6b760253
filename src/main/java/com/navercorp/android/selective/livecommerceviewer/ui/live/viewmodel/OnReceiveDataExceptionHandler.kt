/*
 * Logs, as errors, the exceptions thrown by coroutines that carry this element in their context,
 * tagging each with the view model's request info.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel

import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

internal class OnReceiveDataExceptionHandler(
    private val model: ShoppingLiveViewerLiveViewModel,
) : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
    /**
     * Only logs; nothing is rethrown here.
     */
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        // The message names the onReceiveDataFromWeb path and appends neloLogString, which is read
        // when the exception arrives.
        ShoppingLiveViewerLogger.e(
            ShoppingLiveViewerLiveViewModel.TAG,
            "ShoppingLiveViewerLiveViewModel > onReceiveDataFromWeb > message : ${exception.message} > ${model.viewerRequestInfo.neloLogString}",
            exception,
        )
    }
}
