/*
 * Holds an id and a total like count, each defaulting to zero.
 */
package com.navercorp.android.selective.live.model.live.socket

data class ShoppingLiveLikeResult(
    val id: Long? = 0,

    val totalLikeCount: Long? = 0,
)
