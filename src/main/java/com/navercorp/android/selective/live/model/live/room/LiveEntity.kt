/*
 * Keeps one saved live-broadcast setup per broadcaster and build flavor in a Room table, along
 * with the time it was saved. Callers compare the current time with saveDate to decide whether to
 * resume a broadcast that is on air (within 290 seconds) or to drop the stored entity (after one
 * day). The entity can also be serialized to a Gson JsonObject.
 */
package com.navercorp.android.selective.live.model.live.room

import androidx.room.ColumnInfo
import androidx.room.Entity
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.navercorp.android.selective.common.BuildHelper
import com.navercorp.android.selective.live.model.LiveRestoreRehearsalInfo
import com.navercorp.android.selective.live.model.config.LiveConfig
import com.navercorp.android.selective.live.model.live.LiveAppType
import com.navercorp.android.selective.live.model.live.LiveResolutionType
import com.navercorp.android.selective.live.model.live.LiveStatus
import com.navercorp.android.selective.live.model.live.LiveTab
import com.navercorp.android.selective.live.model.live.shoppingproduct.LiveShoppingProductResult
import com.navercorp.android.selective.live.tools.LiveConfigManager
import java.util.ArrayList
import java.util.Date

/**
 * The composite key of id and phase keeps one row per broadcaster per build flavor, so saving
 * again for the same pair targets the same key.
 */
@Entity(
    tableName = "table_broadcast_info",
    primaryKeys = ["id", "phase"]
)
data class LiveEntity(
    var id: String = LiveConfigManager.broadcasterId,
    var phase: String = BuildHelper.getFlavor().name,
    var publishUrl: String = "",
    var title: String = "",
    var cameraMode: Int = 1,
    var isMicOn: Boolean = true,
    var isFrontCameraReverse: Boolean = true,
    var saveDate: Date = Date(),
    var broadcastId: Int = -1,
    var broadcastStatus: LiveStatus = LiveStatus.NONE,
    @ColumnInfo(name = "tagList")
    var productList: ArrayList<LiveShoppingProductResult> = arrayListOf(),
    var startDate: Date = Date(),
    var isPreSetting: Boolean = false,
    var broadcastEndUrl: String = "",
    var broadcastReplayEndUrl: String = "",
    var cameraScaleThumbPosition: Float = -1f,
    var replaySave: Boolean = false,
    var liveTab: LiveTab = LiveTab.LIVE,
    var streamSeq: Long = -1L,
    var resolution: LiveResolutionType = LiveResolutionType.RESOLUTION_720P,
    var liveConfig: LiveConfig? = LiveConfig(),
    var liveAppType: LiveAppType = LiveAppType.NONE,
    var standByImage: String = "",
    var description: String = "",
    var displayCategoryId: Long? = null,
    var parentLiveId: Int? = null,
    var restoreRehearsalInfo: LiveRestoreRehearsalInfo? = null
){

    // Seconds elapsed since saveDate
    val appBackgroundedTime: Long
        get() = (Date().time - saveDate.time) / 1000

    /**
     * Division binds first, so this is elapsed seconds minus 290. Saved 300 seconds ago it gives
     * 10; saved 100 seconds ago it gives -190.
     */
    val liveTimeoutSecond: Long
        get() = appBackgroundedTime - INFO_EXPIRE_DURATION / 1000

    /**
     * Compares milliseconds: more than 290,000 ms since saveDate counts as expired.
     */
    fun isRestartExpired(): Boolean {
        return (Date().time - saveDate.time) > INFO_EXPIRE_DURATION
    }

    /**
     * A resume is allowed only within the 290-second window and only while the stored status
     * reports on-air.
     */
    fun needRestartLive(): Boolean {
        return !isRestartExpired() && broadcastStatus.isLiveOnAir()
    }

    /**
     * Expires after 86,400,000 ms, which is 24 hours since saveDate.
     */
    fun isLiveEntityExpired(): Boolean {
        return (Date().time - saveDate.time) > ONE_DAY
    }

    /**
     * The default broadcastId of -1 makes a freshly built entity invalid until a positive id is
     * assigned.
     */
    fun isInvalid(): Boolean {
        return this.broadcastId <= 0
    }

    /**
     * Builds a new Gson instance on each call and converts every serialized field of this entity
     * into a JSON tree.
     */
    public fun toJsonObject(): JsonObject {
        val gson: Gson = GsonBuilder().create()
        val jsonElement: JsonElement = gson.toJsonTree(this)
        return jsonElement.asJsonObject
    }

    companion object {
        /**
         * 290 * 1000 = 290,000 ms, and both constants fit in an Int.
         */
        private const val INFO_EXPIRE_DURATION: Int = (290 * 1000)
        private const val ONE_DAY: Int = (1000 * 60 * 60 * 24)
    }
}
