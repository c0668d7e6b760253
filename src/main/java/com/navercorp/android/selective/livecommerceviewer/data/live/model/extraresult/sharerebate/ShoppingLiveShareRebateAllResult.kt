package com.navercorp.android.selective.livecommerceviewer.data.live.model.extraresult.sharerebate

/**
 * The live's share rebate program: whether it runs, whether only the top sharer gets the rebate,
 * and the tip that tells viewers about it.
 */
data class ShoppingLiveShareRebateAllResult(
    val enabled: Boolean?,
    val kingOnly: Boolean?,
    val tipMessage: String?,
) {
    fun isShareRebateEnabled(): Boolean = enabled == true

    fun isShareRebateKingOnlyEnabled(): Boolean = isShareRebateEnabled() && kingOnly == true

    fun makeRebateTipMessage(): String = tipMessage.orEmpty()
}
