package com.navercorp.vtech.util

import android.util.JsonReader
import java.io.IOException

/**
 * Runs a block for each element of the next Json array.
 * The block is called once per array element and must consume exactly one element.
 *
 * ```
 * {"array":[
 *  {"field1":1, "field2":true},
 *  {"field1":2, "field2":false}
 * ]}
 *
 * reader.beginObject()
 * reader.nextName() // "array"
 * reader.forEachArray { // once per array element
 *  forEachObject { name ->
 *      val s = when(name){
 *          "field1" -> nextInt().toString()
 *          "field2" -> nextBoolean().toString()
 *          else -> ""
 *      }
 *      println(s) // 1, true, then 2, false
 *  }
 * }
 * reader.endObject()
 * ```
 *
 */
@Throws(IOException::class)
fun JsonReader.forEachArray(block: JsonReader.() -> Unit) {
    // block must read exactly one element per call; reading none never advances the stream and
    // loops forever.
    beginArray()
    while (hasNext()) {
        block(this)
    }
    endArray()
}

/**
 * Runs a block on entire field of Json object stream.
 * The block is called with the name of each field and must consume its value.
 *
 * ```
 * {"field1":1, "field2":true}
 *
 * reader.forEachObject { name -> // field1, field2
 *  val s = when(name){
 *      "field1" -> nextInt().toString()
 *      "field2" -> nextBoolean().toString()
 *      else -> ""
 *  }
 *  println(s) // 1, true
 * }
 * ```
 *
 */
@Throws(IOException::class)
fun JsonReader.forEachObject(block: JsonReader.(fieldName: String) -> Unit) {
    beginObject()
    while (hasNext()) {
        // The name is read before block runs, so block sees the field's value as the next token.
        block(this, nextName())
    }
    endObject()
}

/**
 * Reads the next token from the stream as a float.
 *
 * @return the value of the token
 * @throws IllegalStateException if the token is neither float nor double.
 */
@Throws(IOException::class)
fun JsonReader.nextFloat(): Float = nextDouble().toFloat()

/**
 * Reads the token from the stream as a float list.
 *
 * @return the float array of the token.
 * @throws IllegalStateException if the token is neither float nor double.
 */
@Throws(IOException::class)
fun JsonReader.nextFloatArray(): FloatArray {
    val list = mutableListOf<Float>()
    beginArray()
    while (hasNext()) {
        // Each element goes through nextDouble and is narrowed to Float, so precision beyond Float
        // is lost.
        list.add(nextFloat())
    }
    endArray()

    // An empty JSON array gives an empty FloatArray.
    return list.toFloatArray()
}

/**
 * Reads the next token from the stream as a string list.
 *
 * @return the value of the token
 * @throws IllegalStateException if the token is not a string.
 */
@Throws(IOException::class)
fun JsonReader.nextStringArray(): Array<String> {
    val list = mutableListOf<String>()
    beginArray()
    while (hasNext()) {
        // Every element must be a string; any other token throws from nextString.
        list.add(nextString())
    }
    endArray()

    return list.toTypedArray()
}
