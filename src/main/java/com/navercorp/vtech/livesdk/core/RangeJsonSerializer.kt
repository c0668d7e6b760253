/*
 * Gson serializer that writes a Range as an object with min and max fields.
 */
package com.navercorp.vtech.livesdk.core

import android.util.Range
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

internal object RangeJsonSerializer : JsonSerializer<Range<*>> {
    override fun serialize(
        src: Range<*>,
        typeOfSrc: Type,
        context: JsonSerializationContext
    ): JsonElement {
        return JsonObject().apply {
            // Each endpoint goes through the context, so its own type adapters apply, and
            // Range(15, 30) becomes {"min":15,"max":30}.
            add("min", context.serialize(src.lower))
            add("max", context.serialize(src.upper))
        }
    }
}
