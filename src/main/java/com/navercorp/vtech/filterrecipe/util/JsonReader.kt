/*
 * Extension helpers on android.util.JsonReader that step through an array or object between its
 * begin and end tokens. Each typed array reader collects values into a growable list inside
 * forEachArray and converts the list once the closing bracket has been consumed.
 */
package com.navercorp.vtech.filterrecipe.util

import android.util.JsonReader

/**
 * The block must consume exactly one element per call; if it reads nothing, hasNext stays true and
 * the loop never ends.
 */
inline fun JsonReader.forEachArray(block: (JsonReader) -> Unit) {
    beginArray()
    while (hasNext()) {
        block(this)
    }
    endArray()
}

/**
 * The key is already read when the block runs, so the block must consume that key's value before
 * returning.
 */
fun JsonReader.forEachObject(block: (jr: JsonReader, name: String) -> Unit) {
    beginObject()
    while (hasNext()) {
        val name = nextName()
        block(this, name)
    }
    endObject()
}

fun JsonReader.nextDoubleArray(): DoubleArray =
    mutableListOf<Double>().also {
        forEachArray { _ ->
            it += nextDouble()
        }
    }.toDoubleArray()

/**
 * Reads a double and narrows it, so any precision beyond float is lost.
 */
fun JsonReader.nextFloat(): Float = nextDouble().toFloat()

fun JsonReader.nextFloatArray(): FloatArray =
    mutableListOf<Float>().also {
        forEachArray { _ ->
            it += nextFloat()
        }
    }.toFloatArray()

fun JsonReader.nextStringArray(): Array<String> =
    mutableListOf<String>().also {
        forEachArray { _ ->
            it += nextString()
        }
    }.toTypedArray()

fun JsonReader.nextIntArray(): IntArray =
    mutableListOf<Int>().also {
        forEachArray { _ ->
            it += nextInt()
        }
    }.toIntArray()
