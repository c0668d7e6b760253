/*
 * Exposes the left content-layer flag as a Boolean flow; each collect subscribes to the source
 * through a new LeftEnabledCollector and yields one flag per source emission.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel

import com.navercorp.android.selective.livecommerceviewer.data.common.model.config.ShoppingLiveInitConfigurationResult
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class LeftEnabledFlow(
    private val source: Flow<ShoppingLiveInitConfigurationResult?>
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        source.collect(LeftEnabledCollector(collector))
    }
}
