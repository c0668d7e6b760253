/*
 * Forwards each emitted Unit value to the view's onEventEmitted.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.core

import kotlinx.coroutines.flow.FlowCollector

internal class Lambda38Collect2Collector(
        private val view: ShoppingLiveViewerFullTypeView,
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        // Only Unit passes this cast, and anything else throws before the view is called.
        @Suppress("UNUSED_VARIABLE", "UNCHECKED_CAST") val unused = value as Unit
        view.onEventEmitted()
    }
}
