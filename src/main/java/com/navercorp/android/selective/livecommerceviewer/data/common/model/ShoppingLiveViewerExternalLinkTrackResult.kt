/*
 * Holds an external-link tracking context and its expiry time, and reports whether either field is
 * present and whether the expiry has passed.
 */
package com.navercorp.android.selective.livecommerceviewer.data.common.model

import com.navercorp.android.selective.livecommerceviewer.tools.utils.ShoppingLiveViewerDateUtil

data class ShoppingLiveViewerExternalLinkTrackResult(
    val expiredAt: String?,
    val slCtx: String?
) {
    fun isExpired(): Boolean {
        val expiredAtTime = ShoppingLiveViewerDateUtil.parseDate(expiredAt ?: "").time
        return expiredAtTime <= System.currentTimeMillis()
    }

    fun isValid(): Boolean {
        // Either non-blank field is enough, so a result with only slCtx is valid.
        return expiredAt.isNullOrBlank().not() || slCtx.isNullOrBlank().not()
    }
}
