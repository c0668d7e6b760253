/*
 * Binary metadata of type live.metadata that reads a utc number from its bytes, parsed as UTF-8
 * JSON, and uses 0 when the field is missing or the bytes don't parse.
 */
package com.naver.prismplayer.metadata

import org.json.JSONObject

class LiveMetadata(data: ByteArray) : BinaryMetadata(TYPE, data) {
    companion object {
        const val TYPE = "live.metadata"
    }

    val utc: Long = runCatching {
        JSONObject(String(data, Charsets.UTF_8)).optLong("utc", 0L)
    }.getOrDefault(0L)
}
