/*
 * Carries a nullable total viewer count, which defaults to zero when it is not given.
 */
package com.navercorp.android.selective.live.model.live.socket

data class ShoppingLiveViewerResult(
    val viewerTotalCount: Long? = 0L
)
