/*
 * Gives two entry points that send an agreement update for the given keys: one uses the chat view
 * model's repository, and the other extends the live view model and returns liveRepository's
 * Flow<Unit>.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel

import kotlinx.coroutines.flow.Flow

internal suspend fun requestNoneNaverAuthTypeAgreementUpdate(
    viewModel: ShoppingLiveViewerLiveChatViewModel,
    updateList: Array<String>
) = viewModel.repository.requestNoneNaverAuthTypeAgreementUpdate(updateList)

internal suspend fun ShoppingLiveViewerLiveViewModel.requestNoneNaverAuthTypeAgreementUpdate(keys: Array<String>): Flow<Unit> =
    liveRepository.requestNoneNaverAuthTypeAgreementUpdate(keys)
