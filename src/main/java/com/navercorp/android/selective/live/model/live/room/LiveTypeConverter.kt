/*
 * Room type converters that store model objects in single text columns as JSON via Gson and read
 * them back. Each reader is paired with a writer of the same type, and every call builds a fresh
 * default Gson instance, so stored text must stay readable under the default Gson mapping.
 * Category types are the one case stored by name rather than as JSON.
 */
package com.navercorp.android.selective.live.model.live.room

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.navercorp.android.selective.live.model.LiveRestoreRehearsalInfo
import com.navercorp.android.selective.live.model.config.LiveConfig
import com.navercorp.android.selective.live.model.live.LiveAppType
import com.navercorp.android.selective.live.model.live.LiveResolutionType
import com.navercorp.android.selective.live.model.live.LiveStatus
import com.navercorp.android.selective.live.model.live.LiveTab
import com.navercorp.android.selective.live.model.live.colorfilter.LiveColorFilterInfo
import com.navercorp.android.selective.live.model.live.effect.LiveEffectCategoryResult
import com.navercorp.android.selective.live.model.live.effect.LiveEffectCategoryType
import com.navercorp.android.selective.live.model.live.effect.LiveEffectListResult
import com.navercorp.android.selective.live.model.live.effect.LiveEffectResult
import com.navercorp.android.selective.live.model.live.shoppingproduct.LiveShoppingProductResult
import java.util.ArrayList
import java.util.Date

class LiveTypeConverter {
    /**
     * The stored form is whatever Gson's default Date adapter writes, so any Gson configuration
     * added here changes how both existing and new rows are parsed.
     */
    @TypeConverter
    fun dateFromJson(json: String): Date = Gson().fromJson(json, Date::class.java)

    @TypeConverter
    fun dateToJson(date: Date): String = Gson().toJson(date)

    @TypeConverter
    fun liveAppTypeToJson(type: LiveAppType): String = Gson().toJson(type)

    @TypeConverter
    fun liveAppTypeTypeFromJson(json: String): LiveAppType =
        Gson().fromJson(json, object : TypeToken<LiveAppType>() {}.type)

    /**
     * An empty column gives a default-constructed filter info rather than going to Gson, so
     * callers always get a non-null object for empty text.
     */
    @TypeConverter
    fun liveColorFilterInfoFromJson(json: String): LiveColorFilterInfo =
        if (json.isEmpty()) {
            LiveColorFilterInfo()
        } else {
            Gson().fromJson(json, object : TypeToken<LiveColorFilterInfo?>() {}.type)
        }

    @TypeConverter
    fun liveColorFilterInfoToJson(colorFilterInfo: LiveColorFilterInfo): String =
        Gson().toJson(colorFilterInfo)

    /**
     * This pair and the rehearsal-info pair take and return nullable values: Gson writes a null
     * object as the JSON literal null, and reading a null column string gives null back.
     */
    @TypeConverter
    fun liveConfigFromJson(json: String?): LiveConfig? =
        Gson().fromJson(json, object : TypeToken<LiveConfig?>() {}.type)

    @TypeConverter
    fun liveConfigToJson(config: LiveConfig?): String? = Gson().toJson(config)

    /**
     * The enum's name is written as plain text and read back through find, so renaming an enum
     * constant changes which stored rows match.
     */
    @TypeConverter
    fun liveEffectCategoryTypeFromString(type: String): LiveEffectCategoryType =
        LiveEffectCategoryType.find(type)

    @TypeConverter
    fun liveEffectCategoryTypeToString(categoryType: LiveEffectCategoryType): String =
        categoryType.name

    @TypeConverter
    fun liveFilterCategoryResultFromJson(json: String): LiveEffectCategoryResult =
        Gson().fromJson(json, object : TypeToken<LiveEffectCategoryResult?>() {}.type)

    @TypeConverter
    fun liveFilterCategoryResultToJson(resultEffect: LiveEffectCategoryResult): String =
        Gson().toJson(resultEffect)

    @TypeConverter
    fun liveFilterListResultFromJson(json: String): LiveEffectListResult =
        Gson().fromJson(json, object : TypeToken<LiveEffectListResult?>() {}.type)

    @TypeConverter
    fun liveFilterListResultToJson(result: LiveEffectListResult): String = Gson().toJson(result)

    /**
     * The TypeToken keeps the element type; without it Gson would fill the list with generic maps
     * instead of LiveEffectResult objects.
     */
    @TypeConverter
    fun liveFilterResultFromJson(json: String): List<LiveEffectResult> =
        Gson().fromJson(json, object : TypeToken<List<LiveEffectResult>>() {}.type)

    @TypeConverter
    fun liveFilterResultToJson(result: List<LiveEffectResult>): String = Gson().toJson(result)

    /**
     * The concrete ArrayList type in the token makes Gson build an ArrayList, which matches the
     * declared return type of this reader.
     */
    @TypeConverter
    fun liveShoppingProductResultFromJson(json: String): ArrayList<LiveShoppingProductResult> =
        Gson().fromJson(json, object : TypeToken<ArrayList<LiveShoppingProductResult>?>() {}.type)

    @TypeConverter
    fun liveShoppingProductResultToJson(result: ArrayList<LiveShoppingProductResult>): String =
        Gson().toJson(result)

    /**
     * A plain class token is enough here because LiveStatus has no type parameters; the TypeToken
     * form used elsewhere resolves the same way for such types.
     */
    @TypeConverter
    fun liveStatusFromJson(json: String): LiveStatus =
        Gson().fromJson(json, LiveStatus::class.java)

    @TypeConverter
    fun liveStatusToJson(liveStatus: LiveStatus): String = Gson().toJson(liveStatus)

    @TypeConverter
    fun liveTabFromJson(json: String): LiveTab =
        Gson().fromJson(json, object : TypeToken<LiveTab?>() {}.type)

    @TypeConverter
    fun liveTabToJson(liveTab: LiveTab): String = Gson().toJson(liveTab)

    @TypeConverter
    fun resolutionFromJson(json: String): LiveResolutionType =
        Gson().fromJson(json, object : TypeToken<LiveResolutionType>() {}.type)

    @TypeConverter
    fun resolutionToJson(resolution: LiveResolutionType): String = Gson().toJson(resolution)

    /**
     * A null or absent rehearsal column is read back as null rather than as an empty object,
     * unlike the color filter reader.
     */
    @TypeConverter
    fun restoreRehearsalInfoFromJson(json: String?): LiveRestoreRehearsalInfo? =
        Gson().fromJson(json, object : TypeToken<LiveRestoreRehearsalInfo?>() {}.type)

    @TypeConverter
    fun restoreRehearsalInfoToJson(info: LiveRestoreRehearsalInfo?): String? =
        Gson().toJson(info)
}
