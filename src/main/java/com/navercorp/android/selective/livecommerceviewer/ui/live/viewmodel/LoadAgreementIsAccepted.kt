package com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel

/**
 * Suspends until the repository returns the agreement acceptance result, without changing it.
 */
suspend fun ShoppingLiveViewerLiveHeadsUpViewModel.loadAgreementIsAccepted() =
    liveRepository.requestAgreementIsAccepted()
