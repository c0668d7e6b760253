/*
 * Wraps a list with an optional next value and count; toJsonObject uses a default Gson, which
 * leaves null fields out of the result.
 */
package com.navercorp.android.selective.common.model.base

import com.google.gson.GsonBuilder
import com.google.gson.JsonObject

class SelectiveBaseResponse<T>(
    val list: ArrayList<T>,
    val next: String?,
    val count: Int?
) {
    fun toJsonObject(): JsonObject =
        GsonBuilder().create().toJsonTree(this).asJsonObject
}
