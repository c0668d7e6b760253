/*
 * Holds a channel's identity, profile and link URLs, store list, authority flags and follower
 * count as one immutable value with data-class equality and copy.
 */
package com.navercorp.android.selective.live.model.bridge

import com.navercorp.android.selective.common.model.SmartStoreResult

/**
 * Every property is nullable but defaults to zero, an empty string, false or a new empty list, so
 * a no-argument instance has no nulls, yet an explicitly passed null still reaches readers.
 */
data class ChannelInfoResult(
    val channelId: Long? = 0L,
    val broadcasterId: String? = "",
    val serviceId: String? = "",
    val profileImageUrl: String? = "",
    val nickname: String? = "",
    val myUrl: String? = "",
    val windowIconImageUrl: String? = "",
    val smartStoreInfo: ArrayList<SmartStoreResult>? = arrayListOf(),
    val placeOwnerLink: Boolean? = false,
    val broadcastAuthority: Boolean? = false,
    val shortclipAuthority: Boolean? = false,
    val dolbyVisionAuthority: Boolean? = false,
    val followerCount: Long? = 0L,
    val channelHomeUrl: String? = ""
)
