/*
 * Walks a JSON array of opacity keyframes, passing the shared reader to AnimationInfoParser once
 * per element. Each call must consume one whole element, or the loop cannot advance.
 */
package com.navercorp.vtech.filterrecipe.filter.animtionEffectFilter

import android.util.JsonReader

internal class OpacityKeyframesReader(
        private val reader: JsonReader
) : (OPACITY_KEY_FRAMES) -> Unit {
    override fun invoke(keyframes: OPACITY_KEY_FRAMES) {
        reader.run {
            beginArray()
            while (hasNext()) {
                AnimationInfoParser.parseOpacityKeyFrame(keyframes, this)
            }
            endArray()
        }
    }
}
