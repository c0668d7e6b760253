/*
 * Adds JsonReader helpers that read a JSON number array into a DoubleArray and a single number as
 * a Float.
 */
package com.navercorp.vtech.vodsdk.previewer

import android.util.JsonReader
import java.io.IOException

@Throws(IOException::class)
fun JsonReader.readDoubleArray(): DoubleArray {
    val tempList = mutableListOf<Double>()
    beginArray()
    // Reads numbers until the array has no more elements; an empty array yields an empty
    // DoubleArray.
    do {
        if (!this.hasNext()) {
            break
        }
        tempList.add(nextDouble())
    } while (true)
    endArray()
    return tempList.toDoubleArray()
}

@Throws(IOException::class)
fun JsonReader.readFloat(): Float {
    return nextDouble().toFloat()
}
