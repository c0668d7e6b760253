package com.navercorp.android.selective.livecommerceviewer.data.common.model

/**
 * What asked for the user agreement: writing a chat, a promotion, or sharing.
 */
enum class ShoppingLiveViewerAgreementFragmentStartType {
    CHAT,
    PROMOTION,
    SHARE,
}
