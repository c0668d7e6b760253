/*
 * Deserializes a component by reading its componentType string, matching it to an enum entry, then
 * parsing the same JSON again with a new Gson into the class that entry names. Any failure is
 * logged and yields a result with both fields null, as does null input.
 */
package com.navercorp.android.selective.livecommerceviewer.data.common.model.contents

import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger
import java.lang.reflect.Type

internal class ShoppingLiveViewerComponentResultDeserializer : JsonDeserializer<ShoppingLiveViewerComponentResult> {

    companion object {
        private val TAG = ShoppingLiveViewerComponentResultDeserializer::class.java.simpleName
    }

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): ShoppingLiveViewerComponentResult {
        return makeShoppingLiveViewerRecommendResult(json)
    }

    private fun makeShoppingLiveViewerRecommendResult(json: JsonElement?): ShoppingLiveViewerComponentResult {
        // Lazy, so the fallback object is built only when null or failing input needs it.
        val default by lazy { ShoppingLiveViewerComponentResult(null, null) }

        return json?.let {
            try {
                val jsonObject = it.asJsonObject
                // Throws when the element is not an object or componentType is absent, and that
                // lands in the catch below.
                val componentType = jsonObject["componentType"].asString
                val component = ShoppingLiveViewerComponentTypeResult.find(componentType)

                // If the built object does not implement the component interface, the cast leaves
                // the body null while the type is still kept.
                ShoppingLiveViewerComponentResult(
                    type = component,
                    component = Gson().fromJson(
                        /* json = */ json,
                        /* typeOfT = */ component?.classObject
                    ) as? IShoppingLiveViewerComponentResult
                )
            } catch (error: Throwable) {
                ShoppingLiveViewerLogger.e(
                    tag = TAG,
                    message = "$TAG > makeShoppingLiveViewerRecommendResult > message:${error.message}",
                    throwable = error
                )
                default
            }
        } ?: default
    }
}
