/*
 * Consumes a whole hue keyframe array, handing each element to parseHueKeyFrame in turn; an empty
 * array produces no keyframes.
 */
package com.navercorp.vtech.filterrecipe.filter.animtionEffectFilter

import android.util.JsonReader

internal class HueKeyFramesReader(private val reader: JsonReader) : (HUE_KEY_FRAMES) -> Unit {
    override fun invoke(keyframes: HUE_KEY_FRAMES) {
        reader.beginArray()

        while (reader.hasNext()) {
            AnimationInfoParser.parseHueKeyFrame(keyframes, reader)
        }

        reader.endArray()
    }
}
