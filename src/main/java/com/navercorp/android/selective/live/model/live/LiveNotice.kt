/*
 * Carries a broadcast notice and can turn it into a Gson JSON tree.
 */
package com.navercorp.android.selective.live.model.live

import com.google.gson.GsonBuilder
import com.google.gson.JsonObject

class LiveNotice(
    var broadcastId: Int? = -1,
    var id: Int? = -1,
    var message: String? = "",
    var noticeType: String? = "",
) {
    fun toJsonObject(): JsonObject {
        val gson = GsonBuilder().create()
        // Field names become the JSON keys, and null fields are left out because serializeNulls is
        // not enabled.
        return gson.toJsonTree(this).asJsonObject
    }
}
