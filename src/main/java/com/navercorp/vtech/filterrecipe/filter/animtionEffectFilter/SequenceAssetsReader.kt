/*
 * Consumes a JSON array from the wrapped reader, passing each element to
 * AnimationInfoParser.parseSequenceAsset to fill the given assets.
 */
package com.navercorp.vtech.filterrecipe.filter.animtionEffectFilter

import android.util.JsonReader

internal class SequenceAssetsReader(private val reader: JsonReader) : (SEQUENCE_ASSETS) -> Unit {
    override fun invoke(assets: SEQUENCE_ASSETS) {
        reader.apply {
            beginArray()
            while (reader.hasNext()) {
                // The parser must consume each whole element, or hasNext and endArray will misread
                // the stream.
                AnimationInfoParser.parseSequenceAsset(assets, reader)
            }
            endArray()
        }
    }
}
