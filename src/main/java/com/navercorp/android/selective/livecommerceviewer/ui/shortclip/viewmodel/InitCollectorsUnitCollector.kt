/*
 * Turns every Boolean emission, null included, into Unit, so downstream only learns that an
 * emission happened.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.shortclip.viewmodel

import kotlinx.coroutines.flow.FlowCollector

internal class InitCollectorsUnitCollector(private val collector: FlowCollector<Unit?>) :
    FlowCollector<Boolean?> {
    public override suspend fun emit(value: Boolean?) {
        collector.emit(Unit)
    }
}
