package com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel

/**
 * Suspends while the object returned by get runs the agreement check.
 */
internal suspend fun requestAgreementIsAccepted(
    liveChatViewModel: ShoppingLiveViewerLiveChatViewModel
) = get(liveChatViewModel).requestAgreementIsAccepted()
