/*
 * Parses an opacity animation object into its builder. Loop flags are read directly, aspect ratio
 * and loop options go through AnimationInfoParser helpers, and the keyframes array goes to an
 * OpacityKeyframesReader. All of these share one JsonReader, so each must consume exactly its own
 * value before the loop asks for the next name.
 */
package com.navercorp.vtech.filterrecipe.filter.animtionEffectFilter

import android.util.JsonReader
import android.util.Log

internal class OpacityAnimationReader(
        private val reader: JsonReader
) : (OpacityAnimationBuilder) -> Unit {
    override fun invoke(builder: OpacityAnimationBuilder) {
        reader.run {
            beginObject()
            while (hasNext()) {
                when (val name = nextName()) {
                    "keyframes" -> {
                        // Wraps this same reader rather than a copy, and reads nothing until it is
                        // invoked.
                        val keyframesReader = OpacityKeyframesReader(reader)
                        builder.keyframes(keyframesReader)
                    }
                    "aspectRatio" -> {
                        builder.aspectRatio = AnimationInfoParser.parseAspectRatio(reader)
                    }
                    "loopEnabled" -> {
                        builder.loopEnabled = nextBoolean()
                    }
                    "loopOptions" -> {
                        builder.loopOptions = AnimationInfoParser.parseLoopOptions(reader)
                    }
                    else -> {
                        Log.w("AnimationInfoParser", "parseOpacityAnimation: skipped wrong field $name")
                        skipValue()
                    }
                }
            }
            endObject()
        }
    }

}
