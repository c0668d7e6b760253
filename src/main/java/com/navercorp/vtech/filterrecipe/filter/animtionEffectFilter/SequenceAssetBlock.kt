/*
 * Reads a sequence-asset JSON object into a SequenceAssetBuilder, taking the resource directory
 * string and an aspect ratio parsed by AnimationInfoParser. The reader must sit at the opening
 * brace.
 */
package com.navercorp.vtech.filterrecipe.filter.animtionEffectFilter

import android.util.JsonReader
import android.util.Log

internal class SequenceAssetBlock(private val reader: JsonReader) : (SequenceAssetBuilder) -> Unit {
    override fun invoke(sequenceAsset: SequenceAssetBuilder) {
        reader.beginObject()
        while (reader.hasNext()) {
            val name = reader.nextName()
            when (name) {
                "resourceDirectory" -> {
                    sequenceAsset.resourceDirectory = reader.nextString()
                }
                "aspectRatio" -> {
                    sequenceAsset.aspectRatio = AnimationInfoParser.parseAspectRatio(reader)
                }
                else -> {
                    // Any other name is logged and its value skipped.
                    Log.w(TAG, "parseSequenceAsset: skipped wrong field $name")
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
