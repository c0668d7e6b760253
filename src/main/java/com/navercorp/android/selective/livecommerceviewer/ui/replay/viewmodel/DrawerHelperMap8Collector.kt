/*
 * Forwards the negation of each upstream Boolean, so true becomes false and false becomes true.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.replay.viewmodel

import kotlinx.coroutines.flow.FlowCollector

class DrawerHelperMap8Collector<T>(
    private val collector: FlowCollector<Boolean>
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // A null or non-Boolean value fails the cast and throws.
        return collector.emit(!(value as Boolean))
    }
}
