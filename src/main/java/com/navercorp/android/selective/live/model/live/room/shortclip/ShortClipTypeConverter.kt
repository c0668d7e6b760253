/*
 * Converts the entity's object fields to and from JSON text for Room, creating a new Gson for each
 * call. Room uses the ToJson methods when writing and the FromJson methods when reading, so each
 * pair must round-trip the same type.
 */
package com.navercorp.android.selective.live.model.live.room.shortclip

import androidx.room.TypeConverter

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.navercorp.android.selective.live.model.live.shoppingproduct.LiveShoppingProductResult
import com.navercorp.android.selective.live.ui.live.shortclip.ShortClipLiveInfo
import com.navercorp.android.selective.live.ui.live.shortclip.ShortClipOpenType
import com.navercorp.android.selective.live.ui.live.shortclip.ShortClipVideoInfo

import java.util.Date

class ShortClipTypeConverter {
    @TypeConverter
    fun dateFromJson(json: String): Date {
        return Gson().fromJson(json, Date::class.java)
    }

    @TypeConverter
    fun dateToJson(date: Date): String {
        return Gson().toJson(date)
    }

    @TypeConverter
    fun productItemListFromJson(json: String?): List<LiveShoppingProductResult>? {
        // The TypeToken keeps the element type LiveShoppingProductResult, which a plain List class
        // would lose to type erasure.
        val type = object : TypeToken<List<LiveShoppingProductResult>>() {}.type
        // Malformed text yields null here instead of an exception. The other FromJson methods let
        // Gson's parse errors propagate.
        return runCatching { Gson().fromJson<List<LiveShoppingProductResult>>(json, type) }
            .getOrNull()
    }

    @TypeConverter
    fun productItemListToJson(productItemList: List<LiveShoppingProductResult>?): String? {
        // A null list becomes the text null, which reads back as a null list.
        return Gson().toJson(productItemList)
    }

    @TypeConverter
    fun videoInfoFromJson(json: String?): ShortClipVideoInfo? {
        return Gson().fromJson(json, ShortClipVideoInfo::class.java)
    }

    @TypeConverter
    fun videoInfoToJson(videoInfo: ShortClipVideoInfo?): String? {
        return Gson().toJson(videoInfo)
    }

    @TypeConverter
    fun shortClipOpenTypeFromJson(json: String?): ShortClipOpenType? {
        // Gson stores an enum as a quoted JSON string, by default the constant's name, such as
        // "PUBLIC".
        return Gson().fromJson(json, ShortClipOpenType::class.java)
    }

    @TypeConverter
    fun shortClipOpenTypeToJson(videoInfo: ShortClipOpenType?): String? {
        return Gson().toJson(videoInfo)
    }

    @TypeConverter
    fun shortClipLiveInfoFromJson(json: String?): ShortClipLiveInfo? {
        return Gson().fromJson(json, ShortClipLiveInfo::class.java)
    }

    @TypeConverter
    fun shortClipLiveInfoToJson(videoInfo: ShortClipLiveInfo?): String? {
        return Gson().toJson(videoInfo)
    }
}
