/*
 * Defines the Room row that holds one broadcaster's last applied color filter, keyed by id and
 * phase together, and turns that row into a Gson JSON tree.
 */
package com.navercorp.android.selective.live.model.live.room.colorfilter

import androidx.room.Entity

import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.navercorp.android.selective.common.BuildHelper
import com.navercorp.android.selective.live.model.live.colorfilter.LiveColorFilterInfo
import com.navercorp.android.selective.live.tools.LiveConfigManager

@Entity(
    tableName = "table_live_recently_applied_color_filter",
    primaryKeys = ["id", "phase"]
)
/**
 * Default values are read when each object is built, so an entity made without arguments gets the
 * current broadcaster id, the current flavor name and a default LiveColorFilterInfo.
 */
data class LiveRecentlyAppliedColorFilterEntity(
    var id: String = LiveConfigManager.broadcasterId,
    var phase: String = BuildHelper.getFlavor().name,
    var info: LiveColorFilterInfo = LiveColorFilterInfo()
) {
    /**
     * Gson names each key after its field, so the result has id, phase and info keys.
     */
    fun toJsonObject(): JsonObject {
        return GsonBuilder()
            .create()
            .toJsonTree(this)
            .asJsonObject
    }
}
