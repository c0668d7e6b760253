/*
 * Room type converters that store AnimatedTextData as a Gson JSON string and parse it back,
 * building a new Gson on each call; MediaRoomDb registers them through @TypeConverters.
 */
package com.navercorp.android.selective.live.model.live.room.studio

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.navercorp.android.selective.live.ui.live.overlay.core.text.AnimatedTextData

class MediaTypeConverter {
    @TypeConverter
    fun animatedTextDataFromJson(json: String?): AnimatedTextData? {
        val type = object : TypeToken<AnimatedTextData>() {}.type
        return Gson().fromJson(json, type)
    }

    @TypeConverter
    fun animatedTextDataToJson(config: AnimatedTextData?): String? {
        return Gson().toJson(config)
    }
}
