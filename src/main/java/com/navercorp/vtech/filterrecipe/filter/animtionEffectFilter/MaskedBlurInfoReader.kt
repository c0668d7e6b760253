/*
 * Reads one JSON object from the shared JsonReader into a MaskedBlurInfoBuilder, setting resource
 * directory, sigma and z-order as their keys appear. For an unrecognized key, the whole value is
 * skipped, nested or not, so the loop stays aligned on the next name.
 */
package com.navercorp.vtech.filterrecipe.filter.animtionEffectFilter

import android.util.JsonReader
import android.util.Log
import com.navercorp.vtech.filterrecipe.util.nextFloat

internal class MaskedBlurInfoReader(
        private val reader: JsonReader
) : (MaskedBlurInfoBuilder) -> Unit {
    override fun invoke(builder: MaskedBlurInfoBuilder) {
        reader.run {
            // Throws if the next token is not an object start, and the builder is left unchanged.
            beginObject()
            while (hasNext()) {
                when (val name = nextName()) {
                    "resourceDirectory" -> {
                        builder.resourceDirectory = nextString()
                    }
                    "sigma" -> {
                        builder.sigma = reader.nextFloat()
                    }
                    "zOrder" -> {
                        builder.zOrder = reader.nextFloat()
                    }
                    else -> {
                        Log.w("AnimationInfoParser", "parseMaskedBlurInfo: skipped wrong field $name")
                        skipValue()
                    }
                }
            }
            endObject()
        }
    }
}
