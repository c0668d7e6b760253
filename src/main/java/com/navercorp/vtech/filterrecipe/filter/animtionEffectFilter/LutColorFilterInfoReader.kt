/*
 * Fills a LutColorFilterInfoBuilder from one JSON object on a shared JsonReader, setting each
 * recognized field as it appears and logging, then skipping, any other key. The reader must be at
 * the object's start, and it ends just past the closing brace.
 */
package com.navercorp.vtech.filterrecipe.filter.animtionEffectFilter

import android.util.JsonReader
import android.util.Log
import com.navercorp.vtech.filterrecipe.util.nextFloat

internal class LutColorFilterInfoReader(
        private val reader: JsonReader
) : (LutColorFilterInfoBuilder) -> Unit {
    override fun invoke(builder: LutColorFilterInfoBuilder) {
        reader.run {
            beginObject()
            while (hasNext()) {
                // Keys may come in any order, and a repeated key overwrites the earlier value in
                // the builder.
                when (val name = nextName()) {
                    "resourceDirectory" -> {
                        builder.resourceDirectory = nextString()
                    }
                    "intensity" -> {
                        builder.intensity = reader.nextFloat()
                    }
                    "zOrder" -> {
                        builder.zOrder = reader.nextFloat()
                    }
                    else -> {
                        Log.w("AnimationInfoParser", "parseLutColorFilterInfo: skipped wrong field $name")
                        skipValue()
                    }
                }
            }
            endObject()
        }
    }
}
