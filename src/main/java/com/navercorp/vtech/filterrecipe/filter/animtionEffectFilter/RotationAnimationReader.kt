/*
 * Parses a rotation animation object into its builder. It takes loopEnabled directly, gets aspect
 * ratio and loop options from AnimationInfoParser helpers, and hands the keyframes array to a
 * RotationKeyframesReader over the same JsonReader. The loop reads the next name right after each
 * branch, so every branch must consume exactly one value.
 */
package com.navercorp.vtech.filterrecipe.filter.animtionEffectFilter

import android.util.JsonReader
import android.util.Log

internal class RotationAnimationReader(
        private val reader: JsonReader
) : (RotationAnimationBuilder) -> Unit {
    override fun invoke(builder: RotationAnimationBuilder) {
        reader.run {
            beginObject()
            // Duplicate keys are not rejected, and for scalar fields the last value read wins.
            while (hasNext()) {
                when (val name = nextName()) {
                    "keyframes" -> {
                        val keyframesReader = RotationKeyframesReader(reader)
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
                        Log.w("AnimationInfoParser", "parseRotationAnimation: skipped wrong field $name")
                        skipValue()
                    }
                }
            }
            endObject()
        }
    }
}
