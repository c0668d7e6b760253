/*
 * Walks a JSON array and hands each element to AnimationInfoParser.parseScaleKeyFrame with the
 * same receiver and reader.
 */
package com.navercorp.vtech.filterrecipe.filter.animtionEffectFilter

import android.util.JsonReader

internal class ScaleKeyframesBlock(private val reader: JsonReader) :
    (SCALE_KEY_FRAMES) -> Unit {

    override fun invoke(keyframes: SCALE_KEY_FRAMES) {
        reader.beginArray()
        while(reader.hasNext()) {
            AnimationInfoParser.parseScaleKeyFrame(keyframes, reader)
        }
        reader.endArray()
    }
}
