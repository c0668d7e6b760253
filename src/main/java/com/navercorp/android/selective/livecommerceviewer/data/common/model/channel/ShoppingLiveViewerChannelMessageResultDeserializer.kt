/*
 * Parses a channel message by reading its bannerType string, mapping it to a concrete class and
 * parsing the whole JSON into that class with a new Gson. Every failure path yields an empty
 * Message with all fields null instead of throwing.
 */
package com.navercorp.android.selective.livecommerceviewer.data.common.model.channel

import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger
import java.lang.reflect.Type

class ShoppingLiveViewerChannelMessageResultDeserializer : JsonDeserializer<ShoppingLiveViewerChannelMessageResult> {
    companion object {
        val TAG: String = ShoppingLiveViewerChannelMessageResultDeserializer::class.java.simpleName
    }

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): ShoppingLiveViewerChannelMessageResult {
        // Lazy, so the fallback is created only when a path needs it.
        val emptyMessage = lazy { ShoppingLiveViewerChannelMessageResult.Message(null, null, null) }
        return json?.let {
            try {
                val bannerType = json.asJsonObject
                    .get("bannerType")
                    .asString
                // An unknown banner type gives a null class, which leads to the empty message
                // below.
                val classObject = ShoppingLiveViewerChannelMessageBannerTypeResult.find(bannerType)?.classObject
                Gson().fromJson(json, classObject) as? ShoppingLiveViewerChannelMessageResult
                    ?: emptyMessage.value
            } catch (e: Throwable) {
                // Non-object JSON, a missing bannerType or a parse error lands here and is
                // reported, not rethrown.
                ShoppingLiveViewerLogger.reportError(TAG, "${TAG} > deserialize > json:${json} > message:${e.message}", e)
                emptyMessage.value
            }
        } ?: emptyMessage.value
    }
}
