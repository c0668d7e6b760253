/*
 * Emits Unit when a status reports its drawer disabled, and null otherwise. Downstream gets a
 * value for every status, not only for the disabled ones.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.shortclip.viewmodel

import com.navercorp.android.selective.livecommerceviewer.data.shortclip.model.ShoppingLiveViewerShortClipStatus
import com.navercorp.android.selective.livecommerceviewer.tools.extension.isFalse

import kotlinx.coroutines.flow.FlowCollector

class ShoppingLiveViewerShortClipViewModelMap13Collector(
    private val collector: FlowCollector<Unit?>
) : FlowCollector<ShoppingLiveViewerShortClipStatus?> {
    override suspend fun emit(value: ShoppingLiveViewerShortClipStatus?) {
        // With a null status, isFalse receives null, and its result decides the branch.
        collector.emit(
            
            if (
                isFalse(value?.isDrawerEnabled())) {
                Unit
            } else {
                // Null is emitted rather than skipped, so there is still one emission per status.
                null
            }
        )
    }
}
