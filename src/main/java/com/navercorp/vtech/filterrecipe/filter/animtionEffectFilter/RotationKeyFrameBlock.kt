/*
 * Reads one JSON object for a rotation keyframe into a RotationKeyFrameBuilder, taking time,
 * rotation and interpolator from the matching names. The reader must be at the object's opening
 * brace, and it ends just past the closing brace.
 */
package com.navercorp.vtech.filterrecipe.filter.animtionEffectFilter

import android.util.JsonReader
import android.util.Log

internal class RotationKeyFrameBlock(private val reader: JsonReader) : (RotationKeyFrameBuilder) -> Unit {
    override fun invoke(keyframe: RotationKeyFrameBuilder) {
        reader.beginObject()
        while(reader.hasNext()) {
            when (val name = reader.nextName()) {
                "time" -> {
                    keyframe.time = reader.nextDouble()
                }
                "rotation" -> {
                    keyframe.rotation = reader.nextDouble()
                }
                "interpolator" -> {
                    val interpolatorStr = reader.nextString()
                    keyframe.interpolator = AnimationInfo.Interpolator.convert(interpolatorStr)
                }
                else -> {
                    // Unknown names are logged and their values skipped, so the reader stays
                    // aligned for the next name.
                    Log.w(TAG, "parseRotationKeyFrame: skipped wrong field $name")
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
    }

    companion object {
        private const val TAG = "AnimationInfoParser"
    }
}
