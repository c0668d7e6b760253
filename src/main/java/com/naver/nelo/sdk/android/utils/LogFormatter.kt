package com.naver.nelo.sdk.android.utils

import org.json.JSONArray
import org.json.JSONObject

/**
 * Indents a JSON text for debug output; other text comes back as it is.
 */
object LogFormatter {
    @JvmStatic
    fun format(json: String?): String {
        if (json == null) return "null"
        val text = json.trim()
        return try {
            when {
                text.startsWith("{") -> JSONObject(text).toString(2)
                text.startsWith("[") -> JSONArray(text).toString(2)
                else -> json
            }
        } catch (e: Exception) {
            json
        }
    }
}
