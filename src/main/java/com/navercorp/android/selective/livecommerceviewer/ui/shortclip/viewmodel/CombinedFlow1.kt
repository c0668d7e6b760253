/*
 * Folds several nullable Boolean flows into one Boolean flow that emits true only while the latest
 * value of every source passes isTrue(), recomputed on each source emission.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.navercorp.android.selective.livecommerceviewer.ui.shortclip.viewmodel

import com.navercorp.android.selective.livecommerceviewer.tools.extension.isTrue
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.internal.combineInternal

internal class CombinedFlow1(
    private val sources: Array<Flow<Boolean?>>
) : Flow<Boolean> {

    override suspend fun collect(collector: FlowCollector<Boolean>) {
        // Nothing is emitted until each source has emitted once; the file-level suppression above
        // is what permits calling this internal helper.
        collector.combineInternal(
            flows = this.sources,
            arrayFactory = { arrayOfNulls<Boolean>(this.sources.size) },
            transform = {
                val result = it.all { item -> item.isTrue() }
                emit(result)
            }
        )
    }
}
