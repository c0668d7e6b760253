/*
 * Reduces an array of nullable Boolean flows to a single Boolean flow: each time any source emits,
 * it reports whether all current values pass isTrue().
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.navercorp.android.selective.livecommerceviewer.ui.shortclip.viewmodel

import com.navercorp.android.selective.livecommerceviewer.tools.extension.isTrue
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.internal.combineInternal

internal class CombinedFlow2(
    private val sources: Array<Flow<Boolean?>>
) : Flow<Boolean> {

    override suspend fun collect(collector: FlowCollector<Boolean>) {
        // Combine semantics apply: there is no output until every source has produced a value, and
        // all() stops at the first failing one.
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
