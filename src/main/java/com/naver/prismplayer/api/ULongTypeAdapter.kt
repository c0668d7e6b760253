/*
 * Gson adapter for unsigned longs that writes through BigInteger, because values above
 * Long.MAX_VALUE do not fit a signed long.
 */
package com.naver.prismplayer.api

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter
import java.math.BigInteger
import kotlin.ULong

@Suppress("unused")
internal class ULongTypeAdapter : TypeAdapter<ULong>() {
    override fun write(out: JsonWriter, value: ULong?) {
        if (value == null) {
            out.nullValue()
        } else {
            out.value(BigInteger(value.toString()))
        }
    }

    override fun read(input: JsonReader): ULong? {
        return if (input.hasNext()) {
            // nextString accepts quoted or bare digits. toULong throws on negative values or
            // values above ULong.MAX_VALUE.
            input.nextString().toULong()
        } else null
    }
}
