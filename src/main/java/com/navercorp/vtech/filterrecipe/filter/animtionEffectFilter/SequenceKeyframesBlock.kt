/*
 * Walks a JSON array and hands each element to AnimationInfoParser.parseSequenceKeyframes with the
 * same receiver and reader.
 */
package com.navercorp.vtech.filterrecipe.filter.animtionEffectFilter

import android.util.JsonReader

internal class SequenceKeyframesBlock(private val reader: JsonReader) : (SEQUENCE_KEY_FRAMES) -> Unit {

    override fun invoke(keyframes: SEQUENCE_KEY_FRAMES) {
        reader.beginArray()
        while(reader.hasNext()) {
            AnimationInfoParser.parseSequenceKeyframes(keyframes, reader)
        }
        reader.endArray()
    }
}
