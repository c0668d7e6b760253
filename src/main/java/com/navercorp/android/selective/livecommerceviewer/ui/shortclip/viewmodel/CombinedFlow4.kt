/*
 * Gates a combined AND of nullable Boolean flows behind a UI config check, emitting one Boolean
 * each time any source emits, once all sources have produced a value.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.navercorp.android.selective.livecommerceviewer.ui.shortclip.viewmodel

import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkUiConfigsManager
import com.navercorp.android.selective.livecommerceviewer.tools.extension.isTrue
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.internal.combineInternal

internal class CombinedFlow4(
    private val sources: Array<Flow<Boolean?>>
) : Flow<Boolean> {

    override suspend fun collect(collector: FlowCollector<Boolean>) {
        collector.combineInternal(
            flows = this.sources,
            arrayFactory = { arrayOfNulls<Boolean>(this.sources.size) },
            transform = {
                // true only when every source is true and the right content layer is enabled
                val result = if (it.all { item -> item.isTrue() }) {
                    // The config is read on every evaluation rather than cached, so a change to it
                    // shows up only at the next source emission.
                    ShoppingLiveViewerSdkUiConfigsManager.isContentLayerRightEnable()
                } else {
                    // The config lookup is skipped when any source fails isTrue().
                    false
                }
                emit(result)
            }
        )
    }
}
