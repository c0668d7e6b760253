package com.naver.prismplayer.utils

import android.net.Uri
import org.json.JSONArray
import org.json.JSONObject

/**
 * The string under [name], or null when the key is missing or holds null (optString would give
 * "" or "null" instead).
 */
fun JSONObject.optStringOrNull(name: String): String? =
    if (isNull(name)) null else optString(name)

/**
 * Puts [value] under [name] only when it is not null, so a missing value leaves no key.
 */
fun JSONObject.putOptional(name: String, value: Any?): JSONObject = apply {
    if (value != null) {
        put(name, value)
    }
}

/**
 * Puts the text of [uri] under [name] only when there is one.
 */
fun JSONObject.putOptionalUri(name: String, uri: Uri?): JSONObject = putOptional(name, uri?.toString())

/**
 * The map as a JSON object, or null when there is no map (so org.json's put leaves the key out).
 */
fun Map<String, *>?.toJson(): JSONObject? = this?.let { JSONObject(it) }

/**
 * The items as a JSON array, in order.
 */
fun List<*>.toJsonArray(): JSONArray = JSONArray(this)

/**
 * The map as a JSON object; no map gives an empty object, so the key is always written.
 */
fun Map<String, *>?.toJsonObject(): JSONObject = JSONObject(this ?: emptyMap<String, Any?>())
