/*
 * Iterates a JSON array of position keyframes, giving the shared reader to AnimationInfoParser for
 * each element. An empty array makes no calls at all.
 */
package com.navercorp.vtech.filterrecipe.filter.animtionEffectFilter

import android.util.JsonReader

internal class PositionKeyframesReader(
        private val reader: JsonReader
) : (POSITION_KEY_FRAMES) -> Unit {
    override fun invoke(keyframes: POSITION_KEY_FRAMES) {
        reader.run {
            beginArray()
            while (hasNext()) {
                AnimationInfoParser.parsePositionKeyFrame(keyframes, this)
            }
            endArray()
        }
    }
}
