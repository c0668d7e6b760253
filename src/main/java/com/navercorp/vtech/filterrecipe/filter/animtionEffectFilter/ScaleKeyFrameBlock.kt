/*
 * Reads one JSON object for a scale keyframe into a ScaleKeyFrameBuilder, taking time, scale and
 * interpolator from the matching names. The reader must be at the opening brace and ends just past
 * the closing brace.
 */
package com.navercorp.vtech.filterrecipe.filter.animtionEffectFilter

import android.util.JsonReader
import android.util.Log

internal class ScaleKeyFrameBlock(private val reader: JsonReader) :
    (ScaleKeyFrameBuilder) -> Unit {

    override fun invoke(keyframe: ScaleKeyFrameBuilder) {
        reader.beginObject()
        while(reader.hasNext()) {
            when (val name = reader.nextName()) {
                "time" -> {
                    keyframe.time = reader.nextDouble()
                }
                "scale" -> {
                    keyframe.scale = reader.nextDouble()
                }
                "interpolator" -> {
                    val interpolatorStr = reader.nextString()
                    keyframe.interpolator = AnimationInfo.Interpolator.convert(interpolatorStr)
                }
                else -> {
                    // Unknown names are logged and their values skipped, keeping the reader
                    // aligned.
                    Log.w(TAG, "parseScaleKeyFrame: skipped wrong field $name")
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
