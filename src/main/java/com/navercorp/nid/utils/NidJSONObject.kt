package com.navercorp.nid.utils

import org.json.JSONObject

/**
 * A JSONObject whose reads give null for a missing or null key.
 */
class NidJSONObject(json: String) : JSONObject(json) {
    fun getStringOrNull(key: String): String? = if (has(key) && !isNull(key)) getString(key) else null
}
