/*
 * Consumes a JSON array of rotation keyframes, delegating each element to
 * AnimationInfoParser.parseRotationKeyFrame on the shared reader, then closes the array.
 */
package com.navercorp.vtech.filterrecipe.filter.animtionEffectFilter

import android.util.JsonReader

internal class RotationKeyframesReader(
        private val reader: JsonReader
) : (ROTATION_KEY_FRAMES) -> Unit {
    override fun invoke(keyframes: ROTATION_KEY_FRAMES) {
        reader.run {
            beginArray()
            while (hasNext()) {
                AnimationInfoParser.parseRotationKeyFrame(keyframes, this)
            }
            endArray()
        }
    }
}
