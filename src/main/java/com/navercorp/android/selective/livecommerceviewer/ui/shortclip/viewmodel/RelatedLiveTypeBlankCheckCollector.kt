/*
 * Turns each incoming nullable string into the Boolean from isNotNullOrBlank and passes it
 * straight downstream.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.shortclip.viewmodel

import com.navercorp.android.selective.livecommerceviewer.tools.extension.isNotNullOrBlank

class RelatedLiveTypeBlankCheckCollector(
    private val collector: kotlinx.coroutines.flow.FlowCollector<Boolean>
) : kotlinx.coroutines.flow.FlowCollector<String?> {
    override suspend fun emit(value: String?) {
        collector.emit(value.isNotNullOrBlank())
    }
}
