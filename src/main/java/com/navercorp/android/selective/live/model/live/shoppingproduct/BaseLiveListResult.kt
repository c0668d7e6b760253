/*
 * Holds one page of a generic list with its page number and total count, and serializes it through
 * Gson.
 */
package com.navercorp.android.selective.live.model.live.shoppingproduct

import com.google.gson.GsonBuilder
import com.google.gson.JsonObject

class BaseLiveListResult<T>(
    val list: ArrayList<T> = arrayListOf(),
    val page: Int? = 0,
    val totalCount: Int? = 0
) {
    fun toJsonObject(): JsonObject = GsonBuilder().create()
        .toJsonTree(this).asJsonObject
}
