/*
 * Gson adapter that stores an unsigned byte as a JSON number and reads it back through an int.
 */
package com.naver.prismplayer.api

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter
import kotlin.UByte

@Suppress("unused")
internal class UByteTypeAdapter : TypeAdapter<UByte>() {
    override fun write(out: JsonWriter, value: UByte?) {
        if (value == null) {
            out.nullValue()
        } else {
            out.value(value.toUShort().toShort())
        }
    }

    override fun read(input: JsonReader): UByte? {
        return if (input.hasNext()) {
            // toUByte keeps only the low eight bits, so 256 reads as 0 and -1 reads as 255.
            input.nextInt().toUByte()
        } else null
    }
}
