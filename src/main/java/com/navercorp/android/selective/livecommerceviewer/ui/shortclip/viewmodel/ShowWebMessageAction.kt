/*
 * Wraps a web message as a suspend function of a CoroutineScope that, when invoked, forwards every
 * non-ALERT message to the view model's likeEvent.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.shortclip.viewmodel

import com.navercorp.android.selective.livecommerceviewer.data.common.model.WebMessageInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.WebMessageType
import kotlinx.coroutines.CoroutineScope

internal class ShowWebMessageAction(
    private val info: WebMessageInfo,
    private val model: ShoppingLiveViewerShortClipViewModel
): suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        when (info.type) {
            // ALERT messages are dropped here without reaching the model.
            WebMessageType.ALERT -> {}
            else -> {
                model.likeEvent(info)
            }
        }
    }
}
