/*
 * Describes one effect category's version, unique key and resource URLs, and serializes itself to
 * JSON.
 */
package com.navercorp.android.selective.live.model.live.effect

import com.google.gson.GsonBuilder
import com.google.gson.JsonObject

data class LiveEffectCategoryResult(
    val categoryId: LiveEffectCategoryType? = LiveEffectCategoryType.NONE,

    val version: Int? = -1,

    val categoryUniqueKey: String? = "",

    val resourceUrl: String? = "",

    val fallbackUrl: String? = ""
) {
    /**
     * True when version or unique key differs from base, in either direction: version 3 against
     * base 5 also gives true.
     */
    fun isLatestVersion(base: LiveEffectCategoryResult): Boolean {
        return version != base.version || categoryUniqueKey != base.categoryUniqueKey
    }

    fun toJsonObject(): JsonObject {
        val json = GsonBuilder().create()
        return json.toJsonTree(this).asJsonObject
    }
}
