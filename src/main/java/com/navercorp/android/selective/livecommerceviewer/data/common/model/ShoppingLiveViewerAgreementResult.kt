/*
 * Holds one nullable agreement entry: its type, accepted flag and policy link.
 */
package com.navercorp.android.selective.livecommerceviewer.data.common.model

data class ShoppingLiveViewerAgreementResult(
    val accepted: Boolean?,
    val policyLinkUrl: String?,
    val type: String?
)
