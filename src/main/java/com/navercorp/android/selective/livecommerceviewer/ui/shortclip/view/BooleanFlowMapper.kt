/*
 * Adapts a Flow of nullable Booleans into a Flow of plain Booleans by mapping each upstream value
 * through isTrue.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.shortclip.view

import com.navercorp.android.selective.livecommerceviewer.tools.extension.isTrue
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class BooleanFlowMapper(
    private val source: Flow<Boolean?>,
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        // Each collect call starts a fresh collection of source and emits one mapped value per
        // upstream value.
        source.collect { collector.emit(it.isTrue) }
    }
}
