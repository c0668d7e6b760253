/*
 * Notice record with mutable fields that converts itself into a Gson JSON tree through
 * toJsonObject.
 */
package com.navercorp.android.selective.live.model.live.socket

import com.google.gson.GsonBuilder
import com.google.gson.JsonObject

/**
 * Defaults are -1 and the empty string, and Gson leaves fields set to null out of the tree.
 */
data class ShoppingLiveNoticeResult(
    var broadcastId: Int? = -1,
    var id: Int? = -1,
    var message: String? = "",
    var noticeType: String? = ""
) {
    /**
     * @return JsonObject 이 객체를 Gson으로 변환한 JsonObject
     */
    fun toJsonObject(): JsonObject =
        GsonBuilder().create().toJsonTree(
            this
        ).asJsonObject
}
