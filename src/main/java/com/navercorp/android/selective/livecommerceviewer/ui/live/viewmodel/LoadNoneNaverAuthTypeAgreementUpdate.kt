/*
 * Suspends on the repository update request with authTypes passed as given, and returns its
 * result.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel

internal suspend fun ShoppingLiveViewerLiveHeadsUpViewModel.loadNoneNaverAuthTypeAgreementUpdate(authTypes: Array<String>) =
    repository.requestNoneNaverAuthTypeAgreementUpdate(authTypes)
