/*
 * Holds one text track's id, URI, language, locale, labels, MIME type and embedded flag. When no
 * MIME type is given, the constructor derives one from the URI. fromJson builds an instance from a
 * JSONObject keyed by the KEY_ constants and returns null instead of throwing.
 */
package com.naver.prismplayer

import android.net.Uri
import com.naver.prismplayer.utils.MimeTypes
import com.naver.prismplayer.utils.optStringOrNull
import com.naver.prismplayer.utils.parseUri
import org.json.JSONObject

data class MediaText constructor(
        val id: String,
        val uri: Uri? = null,
        val language: String? = null,
        val country: String? = null,
        val locale: String? = null,
        val displayName: String? = null,
        val type: String? = null,
        val fanName: String? = null,
        val subLabel: String? = null,
        val mimeType: String? = uri?.toString()?.let { MimeTypes.getMimeType(it) },
        val embedded: Boolean = false) {

    companion object {
        const val KEY_ID = "id"
        const val KEY_URI = "uri"
        const val KEY_LANGUAGE = "language"
        const val KEY_COUNTRY = "country"
        const val KEY_LOCALE = "locale"
        const val KEY_DISPLAY_NAME = "displayName"
        const val KEY_TYPE = "type"
        const val KEY_FAN_NAME = "fanName"
        const val KEY_SUB_LABEL = "subLabel"
        const val KEY_MIME_TYPE = "mimeType"
        const val KEY_EMBEDDED = "embedded"

        /**
         * A null json gives null, and any exception thrown while building is caught and also
         * turned into null.
         */
        fun fromJson(json: JSONObject?): MediaText? = runCatching {
            json?.let {
                MediaText(
                        id = json.optString(KEY_ID),
                        uri = json.optStringOrNull(KEY_URI)?.let {
                            it.parseUri()
                        },
                        language = json.optStringOrNull(KEY_LANGUAGE),
                        country = json.optStringOrNull(KEY_COUNTRY),
                        locale = json.optStringOrNull(KEY_LOCALE),
                        displayName = json.optStringOrNull(KEY_DISPLAY_NAME),
                        type = json.optStringOrNull(KEY_TYPE),
                        fanName = json.optStringOrNull(KEY_FAN_NAME),
                        subLabel = json.optStringOrNull(KEY_SUB_LABEL),
                        mimeType = json.optStringOrNull(KEY_MIME_TYPE),
                        embedded = json.optBoolean(KEY_EMBEDDED, false))
            }
        }.getOrNull()
    }
}
