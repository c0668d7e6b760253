/*
 * Holds one page of short clip items with page and total counts, and turns itself into a Gson JSON
 * tree.
 */
package com.navercorp.android.selective.live.model.live.shortclip

import com.google.gson.GsonBuilder
import com.google.gson.JsonObject

data class ShortClipListResult<T>(
    val list: ArrayList<T> = ArrayList<T>(),
    val page: Int,
    val totalCount: Long,
    val totalPage: Int?,
) {
    fun toJsonObject(): JsonObject {
        val gson = GsonBuilder().create()
        // When totalPage is null, the JSON has no totalPage key, because a default Gson skips null
        // fields.
        return gson.toJsonTree(this).asJsonObject
    }
}
