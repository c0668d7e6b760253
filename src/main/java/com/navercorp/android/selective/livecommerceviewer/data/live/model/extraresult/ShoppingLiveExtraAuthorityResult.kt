package com.navercorp.android.selective.livecommerceviewer.data.live.model.extraresult

/**
 * What the viewer may do in the live; manager is true for the live's managers.
 */
data class ShoppingLiveExtraAuthorityResult(
    val manager: Boolean?,
)
