/*
 * Supplies the suspend request step for the agreement-accepted check: each invocation gets the
 * replay repository from the view model and returns that repository's Flow of agreement results.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.replay.viewmodel

import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerAgreementResult
import kotlinx.coroutines.flow.Flow

internal class AgreementIsAcceptedRequest(
    private val viewModel: ShoppingLiveViewerReplayViewModel
) : suspend () -> Flow<List<ShoppingLiveViewerAgreementResult>> {
    override suspend fun invoke(): Flow<List<ShoppingLiveViewerAgreementResult>> {
        // The repository comes from getOrPutReplayRepository on every call instead of being
        // captured at construction.
        return viewModel.getOrPutReplayRepository().requestAgreementIsAccepted()
    }
}
