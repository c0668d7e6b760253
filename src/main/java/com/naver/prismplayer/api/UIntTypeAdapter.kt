/*
 * Gson adapter for unsigned ints that widens to Long on write, so values above Int.MAX_VALUE stay
 * positive in JSON.
 */
package com.naver.prismplayer.api

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter
import kotlin.UInt

@Suppress("unused")
internal class UIntTypeAdapter : TypeAdapter<UInt>() {
    override fun write(out: JsonWriter, value: UInt?) {
        if (value == null) {
            out.nullValue()
        } else {
            out.value(value.toLong())
        }
    }

    override fun read(input: JsonReader): UInt? {
        return if (input.hasNext()) {
            // toUInt keeps the low 32 bits, so 4294967296 reads as 0.
            input.nextLong().toUInt()
        } else null
    }
}
