/*
 * Wraps a Boolean collector so that each value reaches it negated: true arrives as false, and
 * false as true.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel

import kotlinx.coroutines.flow.FlowCollector

internal class InvertedCollector(
    private val downstream: FlowCollector<Boolean>
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        downstream.emit(!value)
    }
}
