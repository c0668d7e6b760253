/*
 * Reads one opacity keyframe object into its builder: time and opacity as doubles, and the
 * interpolator converted from its string name. Keys that are absent leave the builder's fields
 * untouched, and unknown keys are logged and skipped.
 */
package com.navercorp.vtech.filterrecipe.filter.animtionEffectFilter

import android.util.JsonReader
import android.util.Log

internal class OpacityKeyFrameReader(
        private val reader: JsonReader
) : (OpacityKeyFrameBuilder) -> Unit {
    override fun invoke(builder: OpacityKeyFrameBuilder) {
        reader.run {
            beginObject()
            while (hasNext()) {
                when (val name = nextName()) {
                    "time" -> {
                        builder.time = nextDouble()
                    }
                    "opacity" -> {
                        builder.opacity = nextDouble()
                    }
                    "interpolator" -> {
                        // How an unrecognized name is handled is up to
                        // AnimationInfo.Interpolator.convert, not this reader.
                        builder.interpolator = AnimationInfo.Interpolator.convert(nextString())
                    }
                    else -> {
                        Log.w("AnimationInfoParser", "parseOpacityKeyFrame: skipped wrong field $name")
                        skipValue()
                    }
                }
            }

            endObject()
        }
    }
}
