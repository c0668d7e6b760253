/*
 * Coroutine exception handler bound to one short clip view model. Added to a coroutine context, it
 * reports uncaught exceptions as errors, tagged as coming from onReceiveDataFromWeb, with the
 * model's text and the exception attached.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.shortclip.viewmodel

import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

internal class WebDataExceptionHandler(
    private val model: ShoppingLiveViewerShortClipViewModel,
) : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {

    override fun handleException(context: CoroutineContext, exception: Throwable) {
        ShoppingLiveViewerLogger.reportError(
            tag = ShoppingLiveViewerShortClipViewModel.getLogTag(),
            message = ShoppingLiveViewerShortClipViewModel.getLogTag() + " > onReceiveDataFromWeb > message : ${exception.message} > ${ShoppingLiveViewerShortClipViewModel.getModelText(model)}",
            t = exception
        )
    }
}
