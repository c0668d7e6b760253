/*
 * Reads one JSON object for a sequence keyframe into a SequenceKeyFrameBuilder: interpolator, time
 * and the integer index. The reader must be at the opening brace and ends past the closing one.
 */
package com.navercorp.vtech.filterrecipe.filter.animtionEffectFilter

import android.util.JsonReader
import android.util.Log

internal class SequenceKeyFrameBlock(private val reader: JsonReader)
    : (SequenceKeyFrameBuilder) -> Unit {

    override fun invoke(keyframe: SequenceKeyFrameBuilder) {
        reader.beginObject()
        while(reader.hasNext()) {
            when (val name = reader.nextName()) {
                "interpolator" -> { keyframe.interpolator = AnimationInfo.Interpolator.convert(reader.nextString()) }
                "time" -> { keyframe.time = reader.nextDouble() }
                "index" -> { keyframe.index = reader.nextInt() }
                else -> {
                    // Unknown names are logged and skipped so the reader stays aligned.
                    Log.w(TAG, "parseSequenceKeyframes: skipped wrong field $name")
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
