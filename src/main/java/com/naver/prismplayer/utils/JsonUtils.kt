package com.naver.prismplayer.utils

import com.google.gson.JsonObject

object JsonUtils {
    /**
     * The string under [name], or null when the object, the key or a string value is missing.
     */
    @JvmStatic
    fun optString(json: JsonObject?, name: String): String? {
        val element = json?.get(name) ?: return null
        if (!element.isJsonPrimitive) return null
        return element.asString
    }
}
