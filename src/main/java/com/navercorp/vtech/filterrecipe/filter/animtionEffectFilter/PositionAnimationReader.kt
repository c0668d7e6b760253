/*
 * Parses a position animation object into its builder. It reads loopEnabled directly and delegates
 * loop options and aspect ratio to AnimationInfoParser. The keyframes array goes to a
 * PositionKeyframesReader built on the same JsonReader. Field order in the JSON does not matter,
 * and unknown keys are logged and skipped.
 */
package com.navercorp.vtech.filterrecipe.filter.animtionEffectFilter

import android.util.JsonReader
import android.util.Log

internal class PositionAnimationReader(
        private val reader: JsonReader
) : (PositionAnimationBuilder) -> Unit {
    override fun invoke(builder: PositionAnimationBuilder) {
        reader.run {
            beginObject()
            while (hasNext()) {
                when (val name = nextName()) {
                    "loopOptions" -> {
                        builder.loopOptions = AnimationInfoParser.parseLoopOptions(reader)
                    }
                    "keyframes" -> {
                        val keyframesReader = PositionKeyframesReader(reader)
                        // The array is still unread at this point, so if the builder runs this
                        // reader, it must do so before the loop's next nextName call.
                        builder.keyframes(keyframesReader)
                    }
                    "aspectRatio" -> {
                        builder.aspectRatio = AnimationInfoParser.parseAspectRatio(reader)
                    }
                    "loopEnabled" -> {
                        builder.loopEnabled = nextBoolean()
                    }
                    else -> {
                        Log.w("AnimationInfoParser", "parsePositionAnimation: skipped wrong field $name")
                        skipValue()
                    }
                }
            }
            endObject()
        }
    }
}
