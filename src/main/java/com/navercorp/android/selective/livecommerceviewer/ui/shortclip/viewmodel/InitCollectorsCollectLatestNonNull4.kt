/*
 * Reloads the view model with true each time the flow emits a non-null Unit, so null emissions
 * cause no reload.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.shortclip.viewmodel

import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull

internal class InitCollectorsCollectLatestNonNull4(
    private val flow: kotlinx.coroutines.flow.Flow<kotlin.Unit?>,
    private val model: com.navercorp.android.selective.livecommerceviewer.ui.shortclip.viewmodel.ShoppingLiveViewerShortClipViewModel
) {
    suspend fun run() {
        // With collectLatest, a newer signal cancels a reload still in progress.
        flow.filterNotNull().collectLatest { model.reload(true) }
    }
}
