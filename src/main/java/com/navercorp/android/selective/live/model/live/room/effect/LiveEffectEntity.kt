/*
 * Defines the Room row that caches one effect category and its effect list, keyed by category and
 * build flavor, and turns that row into a Gson JSON tree.
 */
package com.navercorp.android.selective.live.model.live.room.effect

import androidx.room.Entity

import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.navercorp.android.selective.common.BuildHelper
import com.navercorp.android.selective.live.model.live.effect.LiveEffectCategoryResult
import com.navercorp.android.selective.live.model.live.effect.LiveEffectCategoryType
import com.navercorp.android.selective.live.model.live.effect.LiveEffectListResult

@Entity(
    tableName = "table_live_effect",
    primaryKeys = [
        "categoryId",
        "phase",
    ]
)
/**
 * Only effectList can be reassigned. A caller can put a new list on a loaded row and pass the row
 * to update, while the key and the category stay the same.
 */
data class LiveEffectEntity(
    val categoryId: LiveEffectCategoryType,
    val phase: String = BuildHelper.getFlavor().name,
    val effectCategory: LiveEffectCategoryResult,
    var effectList: LiveEffectListResult,
) {
    /**
     * The keys follow the field names: categoryId, phase, effectCategory and effectList.
     */
    fun toJsonObject(): JsonObject {
        return GsonBuilder()
            .create()
            .toJsonTree(this)
            .asJsonObject
    }
}
