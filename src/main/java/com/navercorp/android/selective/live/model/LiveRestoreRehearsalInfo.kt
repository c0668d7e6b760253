/*
 * Copies the title, description, products, stand-by image and app type out of a LiveResult through
 * newInstance. toJsonObject turns the copy into a Gson JsonObject.
 */
package com.navercorp.android.selective.live.model

import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.navercorp.android.selective.live.model.live.LiveAppType
import com.navercorp.android.selective.live.model.live.LiveResult
import com.navercorp.android.selective.live.model.live.shoppingproduct.LiveShoppingProductResult

data class LiveRestoreRehearsalInfo(
    val title: String?,
    val description: String?,
    val shoppingProducts: ArrayList<LiveShoppingProductResult>?,
    val standByImage: String?,
    val liveAppType: LiveAppType,
) {
    fun toJsonObject(): JsonObject {
        // A default Gson leaves null fields out of the tree and uses the property names as keys.
        return GsonBuilder().create().toJsonTree(this).asJsonObject
    }

    companion object {
        fun newInstance(info: LiveResult) = LiveRestoreRehearsalInfo(
            title = info.title,
            description = info.description,
            shoppingProducts = ArrayList<LiveShoppingProductResult>().apply {
                // Each product is deep-copied, so later edits to the source items don't reach this
                // copy. A null source list becomes an empty list, never null.
                addAll(info.shoppingProducts?.map { it.deepCopy() } ?: emptyList())
            },
            standByImage = info.standByImage,
            liveAppType = info.liveAppType,
        )
    }
}
