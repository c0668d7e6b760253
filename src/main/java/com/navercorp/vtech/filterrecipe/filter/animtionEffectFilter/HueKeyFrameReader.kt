/*
 * Fills one hue keyframe from an object holding hue, time and interpolator, in any order. hue and
 * time are read as doubles, the interpolator string is mapped by Interpolator.convert, and unknown
 * keys are logged and skipped.
 */
package com.navercorp.vtech.filterrecipe.filter.animtionEffectFilter

import android.util.JsonReader
import android.util.Log

internal class HueKeyFrameReader(private val reader: JsonReader) : Function1<HueKeyFrameBuilder, Unit> {
    override fun invoke(builder: HueKeyFrameBuilder) {
        reader.beginObject()

        while (reader.hasNext()) {
            val field = reader.nextName()

            when (field) {
                "hue" -> builder.hue = reader.nextDouble()
                "time" -> builder.time = reader.nextDouble()
                "interpolator" -> builder.interpolator = AnimationInfo.Interpolator.convert(reader.nextString())

                else -> {
                    Log.w("AnimationInfoParser", "parseHueKeyFrame: skipped wrong field $field")
                    reader.skipValue()
                }
            }
        }

        reader.endObject()
    }
}
