/*
 * Suspend block that reads pairs of previous and current live status and emits Unit into the given
 * collector when banner auto fold becomes possible.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel

import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveStatus
import com.navercorp.android.selective.livecommerceviewer.tools.extension.isNotTrue
import com.navercorp.android.selective.livecommerceviewer.tools.extension.isTrue
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class AutoFoldStatusBlock(
    private val source: Flow<Pair<ShoppingLiveStatus?, ShoppingLiveStatus?>>,
) : suspend (FlowCollector<Unit>) -> Unit {
    override suspend operator fun invoke(collector: FlowCollector<Unit>) {
        // Emits once the status switches from "auto fold not possible" to "auto fold possible".
        source.collect { (previous, status) ->
            if (previous?.isBannerAutoFoldPossible().isNotTrue() && status?.isBannerAutoFoldPossible().isTrue()) {
                collector.emit(Unit)
            }
        }
    }
}
