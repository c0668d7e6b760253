/*
 * Gson adapters that turn an enum constant or a Uri into a JSON string and back. When reading, any
 * input that is not a JSON primitive gives null instead of an error, and this includes an object,
 * an array and a JSON null.
 */
package com.naver.prismplayer.api.serializer

import android.net.Uri
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

/**
 * Reads an enum constant by its name, ignoring case ("started" gives STARTED); an unknown name
 * gives null. Writes the name.
 */
class EnumSerializer<T : Enum<T>>(private val type: Class<T>) : JsonSerializer<T>, JsonDeserializer<T> {
    override fun serialize(src: T?, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement =
        if (src == null) JsonNull.INSTANCE else JsonPrimitive(src.name)

    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): T? {
        // JsonNull is not a primitive, so a JSON null returns here as null. A number or boolean
        // primitive passes and is read by its text.
        if (json == null || !json.isJsonPrimitive) return null
        val name = json.asString
        // enumConstants is null only for a class that is not an enum. A text matching no constant
        // also gives null: "paused" read as LiveStatus is one example.
        return type.enumConstants?.firstOrNull { it.name.equals(name, ignoreCase = true) }
    }
}

/**
 * Reads and writes a Uri as its text.
 */
class UriSerializer : JsonSerializer<Uri>, JsonDeserializer<Uri> {
    override fun serialize(src: Uri?, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement =
        if (src == null) JsonNull.INSTANCE else JsonPrimitive(src.toString())

    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): Uri? {
        if (json == null || !json.isJsonPrimitive) return null
        // The JSON null and non-primitive cases are already turned away above, so only string-like
        // text reaches the parse.
        return Uri.parse(json.asString)
    }
}
