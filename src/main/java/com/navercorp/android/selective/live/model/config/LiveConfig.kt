package com.navercorp.android.selective.live.model.config

import com.navercorp.android.selective.common.model.SmartStoreResult
import com.navercorp.android.selective.common.tools.extension.isNullOrEmptyOrValueNull
import java.util.ArrayList

data class LiveConfig(
    val broadcasterId: String? = "",
    val broadcastOwnerId: Long? = 0,
    val serviceId: String? = "",
    val profileImageUrl: String? = "", // 프로필 이미지
    val nickname: String? = "", // 닉네임
    val myUrl: String? = "", // 마이 url
    val windowIconImageUrl: String? = "",
    val smartStoreInfo: ArrayList<SmartStoreResult>? = arrayListOf(),// 스마트스토어 계정 정보 (복수형)
    val isPlaceOwner: Boolean? = false,// placeUser 계정 여부
    var dolbyVisionAuthority: Boolean? = false,// 돌비 비전 권한 여부
    var broadcastAuthority: Boolean? = false,// 송출 권한이 있는지 여부
    var shortclipAuthority: Boolean? = false,// 숏클립 권한이 있는지 여부
    val channelHomeUrl: String? = "", // 채널 홈 URL
) {
    /**
     * A null flag counts as no authority; only an explicit true grants it.
     */
    fun hasBroadcastAuthority() = broadcastAuthority == true
    fun hasShortClipAuthority() = shortclipAuthority == true

    /**
     * Empty only when both broadcasterId and serviceId fail isNullOrEmptyOrValueNull; either one
     * passing makes the config non-empty.
     */
    fun isEmpty(): Boolean =
        broadcasterId.isNullOrEmptyOrValueNull() && serviceId.isNullOrEmptyOrValueNull()
}
