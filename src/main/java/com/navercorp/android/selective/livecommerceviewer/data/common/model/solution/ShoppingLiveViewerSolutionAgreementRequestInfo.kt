/*
 * Pairs a policy link with an optional callback for the agreement request; it defaults to null,
 * meaning no action is supplied.
 */
package com.navercorp.android.selective.livecommerceviewer.data.common.model.solution

data class ShoppingLiveViewerSolutionAgreementRequestInfo(
    val policyLinkUrl: String,
    val actionRequestAgreementApi: (() -> Unit)? = null
)
