/*
 * Gives two entry points for the agreement-accepted request, each returning what its repository
 * gives back: one uses the chat view model's repository, the other extends the live view model and
 * uses its liveRepository.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel

import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerAgreementResult
import kotlinx.coroutines.flow.Flow

internal suspend fun requestAgreementIsAccepted(
    liveChatViewModel: ShoppingLiveViewerLiveChatViewModel
) = liveChatViewModel.repository.requestAgreementIsAccepted()

internal suspend fun ShoppingLiveViewerLiveViewModel.requestAgreementIsAccepted(): Flow<List<ShoppingLiveViewerAgreementResult>> =
    liveRepository.requestAgreementIsAccepted()
