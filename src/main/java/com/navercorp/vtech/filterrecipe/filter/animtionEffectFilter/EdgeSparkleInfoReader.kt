/*
 * Reads the edge sparkle effect object into its builder one key at a time. Numeric settings are
 * narrowed to float by nextFloat, blendMode is mapped from its string by BlendMode.convert, and
 * resourceDirectory is kept as the raw string. invoke expects the shared reader to be at the
 * object's start and leaves it just past the object's end.
 */
package com.navercorp.vtech.filterrecipe.filter.animtionEffectFilter

import android.util.JsonReader
import android.util.Log
import com.navercorp.vtech.filterrecipe.util.nextFloat

internal class EdgeSparkleInfoReader : Function1<EdgeSparkleInfoBuilder, Unit> {
    private val reader: JsonReader

    constructor(reader: JsonReader) {
        this.reader = reader
    }

    override fun invoke(builder: EdgeSparkleInfoBuilder) {
        reader.beginObject()

        while (reader.hasNext()) {
            val field = reader.nextName()

            when (field) {
                "maxSparkleSize" -> builder.maxSparkleSize = reader.nextFloat()
                "sensitivity" -> builder.sensitivity = reader.nextFloat()
                "intensityThreshold" -> builder.intensityThreshold = reader.nextFloat()
                "frameRate" -> builder.frameRate = reader.nextFloat()
                "blendMode" -> builder.blendMode = AnimationInfo.BlendMode.convert(reader.nextString())
                "zOrder" -> builder.zOrder = reader.nextFloat()
                "resourceDirectory" -> builder.resourceDirectory = reader.nextString()
                else -> {
                    // Unknown keys are logged under the parser's tag and skipped whole, so the
                    // loop stays on key boundaries.
                    Log.w("AnimationInfoParser", "parseEdgeSparkleInfo: skipped wrong field $field")
                    reader.skipValue()
                }
            }
        }

        reader.endObject()
    }
}
