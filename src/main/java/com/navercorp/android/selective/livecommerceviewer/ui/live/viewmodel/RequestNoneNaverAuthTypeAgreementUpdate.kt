package com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel

/**
 * Passes updateList through as given; this wrapper does no checking.
 */
internal suspend fun requestNoneNaverAuthTypeAgreementUpdate(
    viewModel: ShoppingLiveViewerLiveChatViewModel,
    updateList: Array<String>
) = get(viewModel).requestNoneNaverAuthTypeAgreementUpdate(updateList)
