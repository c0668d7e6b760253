/*
 * Request step for the none-Naver-auth-type agreement update: each invocation passes the stored
 * keys array to the replay repository.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.replay.viewmodel

import kotlinx.coroutines.flow.Flow

internal class NoneNaverAuthTypeAgreementUpdateRequest(
    private val viewModel: ShoppingLiveViewerReplayViewModel,
    private val keys: Array<String>
) : suspend () -> Flow<Unit> {
    override suspend fun invoke(): Flow<Unit> {
        // The repository is fetched on every call.
        return viewModel.getOrPutReplayRepository().requestNoneNaverAuthTypeAgreementUpdate(keys)
    }
}
