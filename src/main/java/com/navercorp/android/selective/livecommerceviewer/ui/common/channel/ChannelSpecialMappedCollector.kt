/*
 * Collector that casts each incoming value to a List and forwards downstream only whether that
 * list is non-empty.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.channel

import kotlinx.coroutines.flow.FlowCollector

class ChannelSpecialMappedCollector<T>(
    private val downstream: FlowCollector<Boolean>
) : FlowCollector<T> {
    override suspend fun emit(
        value: T
    ) {
        downstream.emit((value as List<*>).isNotEmpty())
    }
}
