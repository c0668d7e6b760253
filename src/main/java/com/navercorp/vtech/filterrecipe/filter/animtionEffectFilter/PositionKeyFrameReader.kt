/*
 * Reads one position keyframe object into its builder: time as a double, a two-number position
 * array split into x and y, and an interpolator converted from its name. Unknown keys are logged
 * and skipped.
 */
package com.navercorp.vtech.filterrecipe.filter.animtionEffectFilter

import android.util.JsonReader
import android.util.Log
import com.navercorp.vtech.filterrecipe.util.nextDoubleArray

internal class PositionKeyFrameReader(
        private val reader: JsonReader
) : (PositionKeyFrameBuilder) -> Unit {
    override fun invoke(builder: PositionKeyFrameBuilder) {
        reader.run {
            beginObject()
            while (hasNext()) {
                when (val name = nextName()) {
                    "time" -> {
                        builder.time = nextDouble()
                    }
                    "position" -> {
                        val position = reader.nextDoubleArray()
                        // Any length other than two throws IllegalStateException and aborts the
                        // whole parse. For example, [0.5, 0.25] sets x = 0.5 and y = 0.25, while
                        // [0.5] or [1, 2, 3] fails here.
                        check(position.size == 2) { "position.size != 2" }

                        builder.x = position[0]
                        builder.y = position[1]
                    }
                    "interpolator" -> {
                        builder.interpolator = AnimationInfo.Interpolator.convert(nextString())
                    }
                    else -> {
                        Log.w("AnimationInfoParser", "parsePositionKeyFrame: skipped wrong field $name")
                        skipValue()
                    }
                }
            }

            endObject()
        }
    }
}
