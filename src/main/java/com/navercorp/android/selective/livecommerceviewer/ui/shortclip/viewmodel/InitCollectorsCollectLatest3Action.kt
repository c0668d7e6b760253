/*
 * Hands each collected value, null included, to producer.updateFlag; InitCollectorsCollectLatest3
 * builds this action once per run.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.shortclip.viewmodel

import com.navercorp.android.selective.livecommerceviewer.ui.datastore.IShoppingLiveViewerShortClipProducer

internal class InitCollectorsCollectLatest3Action(
    private val producer: IShoppingLiveViewerShortClipProducer,
) {
    suspend operator fun invoke(value: Boolean?) {
        producer.updateFlag(newValue = value)
    }
}
