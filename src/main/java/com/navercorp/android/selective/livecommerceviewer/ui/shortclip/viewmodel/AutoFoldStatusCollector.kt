/*
 * Turns a stream of (previous, current) short clip status pairs into bare Unit signals, forwarding
 * one downstream each time banner auto fold becomes possible.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.shortclip.viewmodel

import com.navercorp.android.selective.livecommerceviewer.data.shortclip.model.ShoppingLiveViewerShortClipStatus
import com.navercorp.android.selective.livecommerceviewer.tools.extension.isNotTrue
import com.navercorp.android.selective.livecommerceviewer.tools.extension.isTrue

import kotlinx.coroutines.flow.FlowCollector

internal class AutoFoldStatusCollector<T>(
    private val downstream: FlowCollector<Unit>,
) : FlowCollector<T> {
    /**
     * No state is kept between calls, so each pair is judged alone and the source must supply the
     * previous status alongside the current one.
     */
    override suspend fun emit(value: T) {
        val pair = (value as Pair<ShoppingLiveViewerShortClipStatus?, ShoppingLiveViewerShortClipStatus?>)
        val old = pair.first
        val new = pair.second

        // Signals only when auto fold turns from not possible to possible
        if (old?.isBannerAutoFoldPossible().isNotTrue() && new?.isBannerAutoFoldPossible().isTrue()) {
            downstream.emit(Unit)
        }
    }
}
