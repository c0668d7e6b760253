/*
 * Wraps a nullable broadcast owner id, which defaults to zero rather than null.
 */
package com.navercorp.android.selective.live.model.bridge

data class BroadcasterResult(
    val broadcastOwnerId: Int? = 0
)
