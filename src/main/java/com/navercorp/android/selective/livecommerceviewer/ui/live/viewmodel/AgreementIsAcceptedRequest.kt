/*
 * Builds the agreement query by returning the view model repository's Flow as is; collecting it,
 * and so sending the request, is left to the caller.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel

import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerAgreementResult
import kotlinx.coroutines.flow.Flow

internal class AgreementIsAcceptedRequest(
    private val viewer: ShoppingLiveViewerLivePromotionViewModel,
) {
    suspend operator fun invoke(): Flow<List<ShoppingLiveViewerAgreementResult>> =
        viewer.repository
            .requestAgreementIsAccepted()
}
