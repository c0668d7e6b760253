/*
 * Stores one favorite effect per itemId, with the time it was last selected and its favorite and
 * selected-once flags.
 */
package com.navercorp.android.selective.live.model.live.filtereffect.room

import androidx.room.Entity

import com.google.gson.GsonBuilder
import com.google.gson.JsonObject

@Entity(
    tableName = "table_live_favorite_effect",
    primaryKeys = ["itemId"],
)
data class LiveFavoriteEffectEntity(
    var itemId: String,
    var selectTime: Long = System.currentTimeMillis(),
    var isFavorite: Boolean = false,
    var isSelectedOnce: Boolean = false,
) {
    /**
     * Gson serializes all four fields, using the property names as the JSON keys.
     */
    fun toJsonObject(): JsonObject {
        return GsonBuilder().create().toJsonTree(this).asJsonObject
    }
}
