/*
 * Holds a page of items plus a next value, and serializes itself to a Gson JsonObject.
 */
package com.navercorp.android.selective.live.model.live.mylivelist

import com.google.gson.GsonBuilder
import com.google.gson.JsonObject

data class RelatedLiveListResult<T>(
    val list: ArrayList<T> = arrayListOf(),
    val next: Long? = 0,
) {
    /**
     * Builds a fresh default Gson on each call.
     */
    fun toJsonObject(): JsonObject {
        return GsonBuilder()
            .create()
            .toJsonTree(this)
            .asJsonObject
    }
}
