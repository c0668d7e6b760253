/*
 * Holds the like and viewer counts; either may be absent.
 */
package com.navercorp.android.selective.live.model.live.socket

data class ExtraCountResult(
    val likeCount: Long?,
    val viewerCount: Long?,
)
