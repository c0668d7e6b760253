/*
 * Parses an HTTP response body into an effect list with Gson, offers a view of its items narrowed
 * by service, and serializes the list back to a JSON tree.
 */
package com.navercorp.android.selective.live.model.live.effect

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import okhttp3.ResponseBody

data class LiveEffectListResult(
    val categoryId: LiveEffectCategoryType? = LiveEffectCategoryType.NONE,
    val version: Int? = -1,
    var items: ArrayList<LiveEffectResult>? = arrayListOf(),
    val group: ArrayList<LiveGroupEffectResult>? = arrayListOf(),
) {
    companion object {
        fun make(response: ResponseBody): LiveEffectListResult {
            // Reading response.string() consumes the whole body, so the body cannot be read again
            // after this call.
            return Gson().fromJson(
                response.string(),
                object : TypeToken<LiveEffectListResult>() {}.type
            )
        }
    }

    // Only the effects whose service list includes "selective".
    val filteredItems: ArrayList<LiveEffectResult>?
        get() = items?.filterTo(ArrayList()) { it.serviceList?.contains("selective") ?: false }

    fun toJsonObject(): JsonObject {
        // Gson serializes fields, so filteredItems, which has no backing field, is left out of the
        // tree.
        return GsonBuilder().create().toJsonTree(this).asJsonObject
    }
}
