/*
 * Reads one hue animation object. loopOptions and aspectRatio use the shared AnimationInfoParser
 * helpers, and the keyframes array goes to HueKeyFramesReader, which calls HueKeyFrameReader once
 * per element. All of them share one JsonReader, so each branch consumes only its key's value.
 */
package com.navercorp.vtech.filterrecipe.filter.animtionEffectFilter

import android.util.JsonReader
import android.util.Log

internal class HueAnimationReader(private val reader: JsonReader) : Function1<HueAnimationBuilder, Unit> {
    override fun invoke(builder: HueAnimationBuilder) {
        reader.beginObject()

        while (reader.hasNext()) {
            val field = reader.nextName()

            when (field) {
                "loopOptions" -> builder.loopOptions = AnimationInfoParser.parseLoopOptions(reader)
                "keyframes" -> builder.keyframes(HueKeyFramesReader(reader))
                "aspectRatio" -> builder.aspectRatio = AnimationInfoParser.parseAspectRatio(reader)
                "loopEnabled" -> builder.loopEnabled = reader.nextBoolean()

                else -> {
                    Log.w("AnimationInfoParser", "parseHueAnimation: skipped wrong field $field")
                    reader.skipValue()
                }
            }
        }

        reader.endObject()
    }
}
