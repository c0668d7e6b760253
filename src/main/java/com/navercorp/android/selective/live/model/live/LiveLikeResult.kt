/*
 * Like result; nullable id and total count both default to zero.
 */
package com.navercorp.android.selective.live.model.live

data class LiveLikeResult(
    val id: Int? = 0,
    val totalLikeCount: Int? = 0,
)
