/*
 * Builds the agreement update request by handing the stored agreements array to the repository,
 * then returns the resulting Flow for the caller to collect.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel

import kotlinx.coroutines.flow.Flow

internal class NoneNaverAuthAgreementUpdateRequest(
    private val viewModel: ShoppingLiveViewerLivePromotionViewModel,
    private val agreements: Array<String>,
) {
    suspend operator fun invoke(): Flow<Unit> =
        viewModel.repository
            .requestNoneNaverAuthTypeAgreementUpdate(agreements)

}
