/*
 * Forwards each value of type T to a Boolean collector after casting it to Boolean? and applying
 * isTrue to it.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.live.view

import com.navercorp.android.selective.livecommerceviewer.tools.extension.isTrue
import kotlinx.coroutines.flow.FlowCollector

class BooleanMappingCollector<T>(
    private val collector: FlowCollector<Boolean>,
) : FlowCollector<T> {

    override suspend fun emit(
        value: T,
    ) {
        // A non-null value that is not a Boolean makes this cast throw ClassCastException.
        this@BooleanMappingCollector.collector.emit((value as Boolean?).isTrue())
    }
}
