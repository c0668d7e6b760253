/*
 * Maps each upstream value, expected to be a nullable ShoppingLiveStatus, to a Boolean saying
 * whether it is not blind.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.replay.viewmodel

import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveStatus
import com.navercorp.android.selective.livecommerceviewer.tools.extension.isNotTrue
import kotlinx.coroutines.flow.FlowCollector

class DrawerHelperMap6Collector<T>(
    private val collector: FlowCollector<Boolean>
) : FlowCollector<T> {
    /**
     * A non-null value of another type fails the cast with ClassCastException and ends collection.
     */
    override suspend fun emit(value: T) {
        // A missing status counts as not blind
        return collector.emit((value as ShoppingLiveStatus?)?.isBlind().isNotTrue())
    }
}
