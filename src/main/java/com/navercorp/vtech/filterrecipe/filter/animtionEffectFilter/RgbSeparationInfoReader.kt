/*
 * Reads one JSON object into a RgbSeparationInfoBuilder, taking radius and z-order as given and
 * converting the angle. Unknown keys are logged and their values skipped.
 */
package com.navercorp.vtech.filterrecipe.filter.animtionEffectFilter

import android.util.JsonReader
import android.util.Log
import com.navercorp.vtech.filterrecipe.util.nextFloat

internal class RgbSeparationInfoReader(
        private val reader: JsonReader
) : (RgbSeparationInfoBuilder) -> Unit {
    override fun invoke(builder: RgbSeparationInfoBuilder) {
        reader.run {
            beginObject()
            while (hasNext()) {
                when (val name = nextName()) {
                    "radius" -> {
                        builder.radius = reader.nextFloat()
                    }
                    "angle" -> {
                        // The JSON angle is in degrees and is stored in radians. For example, 90
                        // becomes 90 / 180 * PI ≈ 1.5708, computed in double and then narrowed to
                        // float.
                        builder.angle = (reader.nextFloat() / 180 * Math.PI).toFloat()
                    }
                    "zOrder" -> {
                        builder.zOrder = reader.nextFloat()
                    }
                    else -> {
                        Log.w("AnimationInfoParser", "parseRgbSeparationInfo: skipped wrong field $name")
                        skipValue()
                    }
                }
            }
            endObject()
        }
    }
}
