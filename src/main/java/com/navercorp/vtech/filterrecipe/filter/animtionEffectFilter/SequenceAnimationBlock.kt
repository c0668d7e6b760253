/*
 * Reads a sequence-animation JSON object into a SequenceAnimationBuilder. Fill mode and the loop
 * flag are set directly, and loop options and aspect ratio are parsed by AnimationInfoParser from
 * the shared reader. The keyframes array is passed to the builder as a SequenceKeyframesBlock. The
 * reader must start at the object's opening brace and ends past its closing one.
 */
package com.navercorp.vtech.filterrecipe.filter.animtionEffectFilter

import android.util.JsonReader
import android.util.Log

internal class SequenceAnimationBlock(private val reader: JsonReader) : (SequenceAnimationBuilder) -> Unit {
    override fun invoke(sequenceAnimation: SequenceAnimationBuilder) {
        reader.beginObject()
        while (reader.hasNext()) {
            val name = reader.nextName()
            when (name) {
                "fillMode" -> {
                    val fillModeStr = reader.nextString()
                    sequenceAnimation.fillMode = AnimationInfo.FillMode.convert(fillModeStr)
                }
                "loopEnabled" -> {
                    sequenceAnimation.loopEnabled = reader.nextBoolean()
                }
                "loopOptions" -> {
                    sequenceAnimation.loopOptions = AnimationInfoParser.parseLoopOptions(reader)
                }
                "aspectRatio" -> {
                    sequenceAnimation.aspectRatio = AnimationInfoParser.parseAspectRatio(reader)
                }
                "keyframes" -> {
                    sequenceAnimation.keyframes(SequenceKeyframesBlock(reader))
                }
                else -> {
                    // Unrecognised names are logged and their values skipped, so parsing continues
                    // with the next name.
                    Log.w(TAG, "parseSequenceAnimation: skipped wrong field $name")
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
