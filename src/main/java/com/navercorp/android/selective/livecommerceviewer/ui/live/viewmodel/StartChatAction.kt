/*
 * Handles a start-chat click by sending the LIVE_VW_REACT_CHAT click event tagged with the viewer
 * state, then telling the view model to show the full shadow.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel

import com.navercorp.android.selective.livecommerceviewer.tools.ace.ShoppingLiveViewerNlogClickEvent
import com.navercorp.android.selective.livecommerceviewer.tools.ace.ShoppingLiveViewerNlogClient

internal class StartChatAction(
    private val viewerState: IntArray,
    private val viewModel: ShoppingLiveViewerLiveChatViewModel
) : () -> Unit {
    override fun invoke() {
        onStartChatClick(viewerState, viewModel)
    }

    private fun onStartChatClick(
        viewerState: IntArray,
        viewModel: ShoppingLiveViewerLiveChatViewModel
    ) {
        ShoppingLiveViewerNlogClient.sendNlogClickEvent(
            ShoppingLiveViewerNlogClickEvent.LIVE_VW_REACT_CHAT,
            viewerState
        )

        // This comes after the click event, so the event is sent before the view model's state
        // changes.
        viewModel.setFullShadowVisible(true)
    }
}
