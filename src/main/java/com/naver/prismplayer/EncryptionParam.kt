/*
 * Builds an encryption description for media from a JSON object. It maps the method text through
 * EncryptionMethod.fromText and copies the URL and the optional key id, IV, key format and key
 * format versions.
 */
package com.naver.prismplayer

import com.naver.prismplayer.utils.optStringOrNull
import org.json.JSONObject

data class EncryptionParam(
    val method: EncryptionMethod,
    val url: String,
    val keyId: String? = null,
    val iv: String? = null,
    val keyFormat: String? = null,
    val keyFormatVersions: String? = null
) {
    companion object {
        const val KEY_METHOD = "methodText"
        const val KEY_URL = "url"
        const val KEY_ID = "keyId"
        const val KEY_IV = "iv"
        const val KEY_FORMAT = "keyFormat"
        const val KEY_FORMAT_VERSIONS = "keyFormatVersions"

        /**
         * Any exception while reading or mapping yields null instead of a partial result; a
         * missing url becomes an empty string, since optString returns that for absent keys.
         */
        fun parse(json: JSONObject): EncryptionParam? = runCatching {
            val method = json.optString(KEY_METHOD)
                .let { EncryptionMethod.fromText(it) }
            val url = json.optString(KEY_URL)
            val keyId = json.optStringOrNull(KEY_ID)
            val iv = json.optStringOrNull(KEY_IV)
            val keyFormat = json.optStringOrNull(KEY_FORMAT)
            val keyFormatVersions = json.optStringOrNull(KEY_FORMAT_VERSIONS)
            EncryptionParam(method, url, keyId, iv, keyFormat, keyFormatVersions)
        }.getOrNull()
    }
}
