package com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel

import kotlinx.coroutines.flow.Flow

/**
 * Sends all the given keys in a single request through the live repository.
 */
suspend fun ShoppingLiveViewerLiveViewModel.requestNoneNaverAuthTypeAgreementUpdate(keys: Array<String>): Flow<Unit> =
    getLiveRepository().requestNoneNaverAuthTypeAgreementUpdate(keys)
