/*
 * Both ids are nullable and default to zero when omitted.
 */
package com.navercorp.android.selective.live.model.live.shortclip

data class RelatedLiveExtraResult(
    val broadcastId: Long? = 0,
    val viewerTotalCount: Long? = 0
)
