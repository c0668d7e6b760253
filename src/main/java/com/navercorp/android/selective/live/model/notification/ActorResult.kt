/*
 * Actor profile data for notifications; only following is a var, so follow state can change in
 * place.
 */
package com.navercorp.android.selective.live.model.notification

data class ActorResult(
    val id: Long,
    val nickname: String,
    val nameDescription: String,
    val profileUrl: String,
    val profileVid: String,
    val followerCount: Int,
    var following: Boolean,
    val withdraw: Boolean,
    val hasWriteAuthority: Boolean?
)
