/*
 * Holds the nullable message text of a share rebate event.
 */
package com.navercorp.android.selective.live.model.live.socket

data class ShoppingLiveSessionIoShareRebateResult(
    val message: String?,
)
