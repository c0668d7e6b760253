/*
 * Forwards one Boolean per upstream value, read from the value's isLiveDrawerEnabled after the
 * isTrue extension.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel

import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveStatus
import com.navercorp.android.selective.livecommerceviewer.tools.extension.isTrue

import kotlinx.coroutines.flow.FlowCollector

@Suppress("UNCHECKED_CAST")
class LiveDrawerEnabledCollector<T>(private val collector: FlowCollector<Boolean>) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        (value as ShoppingLiveStatus?)?.isLiveDrawerEnabled.isTrue().let {
            collector.emit(it)
        }
    }
}
