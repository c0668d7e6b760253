/*
 * Lets Room store LiveEffectResult values as JSON text, converting in both directions. Each call
 * creates a new Gson instance.
 */
package com.navercorp.android.selective.live.model.live.filtereffect.room

import androidx.room.TypeConverter

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.navercorp.android.selective.live.model.live.effect.LiveEffectResult

class LiveFavoriteEffectRoomDbTypeConverter {

    @TypeConverter
    fun liveEffectResultFromJson(json: String): LiveEffectResult {
        // The anonymous TypeToken subclass captures the target type for Gson. Malformed JSON makes
        // fromJson throw.
        val type = object : TypeToken<LiveEffectResult>() {}.type
        return Gson().fromJson(json, type)
    }

    @TypeConverter
    fun liveEffectResultToJson(result: LiveEffectResult): String {
        return Gson().toJson(result)
    }
}
