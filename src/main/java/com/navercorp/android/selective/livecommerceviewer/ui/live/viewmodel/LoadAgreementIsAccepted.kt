/*
 * Suspends on the repository's agreement-accepted request and returns its result unchanged.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel

internal suspend fun ShoppingLiveViewerLiveHeadsUpViewModel.loadAgreementIsAccepted() =
    repository.requestAgreementIsAccepted()
