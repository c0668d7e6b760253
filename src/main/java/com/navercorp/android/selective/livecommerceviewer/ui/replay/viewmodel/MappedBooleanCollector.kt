/*
 * Adapts a Boolean collector to any element type by casting each value to a nullable Boolean and
 * forwarding its isTrue result.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.replay.viewmodel

import com.navercorp.android.selective.livecommerceviewer.tools.extension.isTrue

import kotlinx.coroutines.flow.FlowCollector

private class MappedBooleanCollector<T>(
    private val collector: FlowCollector<Boolean>,
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        collector.emit((value as Boolean?).isTrue)
    }
}
