/*
 * Gson adapter that stores an unsigned short as a JSON number, widened to Int so values up to
 * 65535 stay positive.
 */
package com.naver.prismplayer.api

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter
import kotlin.UShort

@Suppress("unused")
internal class UShortTypeAdapter : TypeAdapter<UShort>() {
    override fun write(out: JsonWriter, value: UShort?) {
        if (value == null) {
            out.nullValue()
        } else {
            out.value(value.toInt())
        }
    }

    override fun read(input: JsonReader): UShort? {
        return if (input.hasNext()) {
            // toUShort keeps the low 16 bits, so 65536 reads as 0.
            input.nextInt().toUShort()
        } else null
    }
}
