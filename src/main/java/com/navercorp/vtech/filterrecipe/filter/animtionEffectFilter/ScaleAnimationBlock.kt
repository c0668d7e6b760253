/*
 * Reads a scale-animation JSON object into a ScaleAnimationBuilder. Plain fields are set directly,
 * and loop options and aspect ratio are parsed by AnimationInfoParser from the same reader. The
 * keyframes array is passed to the builder as a ScaleKeyframesBlock. The reader must start at the
 * object's opening brace and ends past its closing one.
 */
package com.navercorp.vtech.filterrecipe.filter.animtionEffectFilter

import android.util.JsonReader
import android.util.Log

internal class ScaleAnimationBlock(private val reader: JsonReader) :
    (ScaleAnimationBuilder) -> Unit {
    override fun invoke(scaleAnimation: ScaleAnimationBuilder) {
        reader.beginObject()
        while (reader.hasNext()) {
            val name = reader.nextName()
            when (name) {
                "preset" -> {
                    val presetStr = reader.nextString()
                    scaleAnimation.preset = AnimationInfo.Preset.convert(presetStr)
                }
                "loopEnabled" -> {
                    scaleAnimation.loopEnabled = reader.nextBoolean()
                }
                "loopOptions" -> {
                    scaleAnimation.loopOptions = AnimationInfoParser.parseLoopOptions(reader)
                }
                "aspectRatio" -> {
                    scaleAnimation.aspectRatio = AnimationInfoParser.parseAspectRatio(reader)
                }
                "keyframes" -> {
                    scaleAnimation.keyframes(ScaleKeyframesBlock(reader))
                }
                else -> {
                    // Unrecognised names are logged and their values skipped, so a new field in
                    // the JSON does not stop parsing.
                    Log.w(TAG, "parseScaleAnimation: skipped wrong field $name")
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
