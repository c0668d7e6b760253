/*
 * Describes one offline download and converts it to and from a JSON byte form. toBytes goes
 * through toJson and writes each field under the private keys below. fromBytes parses that JSON
 * back, fills each missing key with the same default the constructor uses, and returns null
 * instead of throwing if any part of the parse fails. When no download type is given, the
 * constructor derives it from the content protections, or otherwise from the stream protocol of
 * the uri.
 */
package com.naver.prismplayer.offline

import android.net.Uri
import com.naver.prismplayer.ContentProtection
import com.naver.prismplayer.MediaStreamProtocol
import com.naver.prismplayer.MediaText
import com.naver.prismplayer.toDrmJson
import com.naver.prismplayer.toTrackJson
import com.naver.prismplayer.utils.optStringOrNull
import com.naver.prismplayer.utils.putOptional
import com.naver.prismplayer.utils.putOptionalUri
import com.naver.prismplayer.utils.toJson
import com.naver.prismplayer.utils.toJsonArray
import org.json.JSONException
import org.json.JSONObject
import java.io.File

/**
 * These key names are the stored format: renaming one makes fromBytes miss data written under the
 * old name and fall back to its default.
 */
private const val JSON_KEY_URI = "uri"
private const val JSON_KEY_FILE = "file"
private const val JSON_KEY_MD5 = "md5"
private const val JSON_KEY_TITLE = "title"
private const val JSON_KEY_COVER_IMAGE_URI = "coverImageUri"
private const val JSON_KEY_RESOLUTION = "resolution"
private const val JSON_KEY_BITRATE = "bitrate"
private const val JSON_KEY_LICENSE_REQUIRED = "licenseRequired"
private const val JSON_KEY_SECURE_PARAMETERS = "secureParameters"
private const val JSON_KEY_CONTENT_PROTECTIONS = "contentProtections"
private const val JSON_KEY_MEDIA_TEXTS = "mediaTexts"
private const val JSON_KEY_DOWNLOAD_TYPE = "downloadType"
private const val JSON_KEY_MEDIA_SEQUENCE_CACHE_KEY = "mediaSequenceCacheKey"

/**
 * The downloadType default is evaluated only when the caller omits it. A DRM system found in
 * contentProtections wins; otherwise the protocol of uri decides. fromProtocol throws for SS or
 * UNKNOWN, so constructing with such a uri and no explicit type fails.
 */
data class DownloadMeta(
    val uri: Uri,
    val file: File? = null,
    val md5: String? = null,
    val title: String? = null,
    val coverImageUri: Uri = Uri.EMPTY,
    val resolution: Int = 0,
    val bitrate: Int = -1,
    val licenseRequired: Boolean = true,
    val secureParameters: Map<String, String>? = null,
    val contentProtections: List<ContentProtection>? = null,
    val mediaTexts: List<MediaText>? = null,
    val downloadType: DownloadType = contentProtections?.fromContentProtections()
        ?: MediaStreamProtocol.fromUri(uri).fromProtocol(),
    val mediaSequenceCacheKey: Boolean = false
) {
    companion object {
        private const val TAG = "DownloadMeta"

        /**
         * Any exception during the parse, such as malformed JSON or a failing nested fromJson, is
         * caught by runCatching and becomes null.
         */
        fun fromBytes(bytes: ByteArray): DownloadMeta? = runCatching {
            JSONObject(String(bytes)).run {
                // A missing uri becomes Uri.EMPTY rather than failing. Because downloadType is
                // always passed below, the constructor's protocol-based default is never evaluated
                // here.
                val uri = optStringOrNull(JSON_KEY_URI)?.let { Uri.parse(it) } ?: Uri.EMPTY
                val file = optStringOrNull(JSON_KEY_FILE)?.let { File(it) }
                val md5 = optStringOrNull(JSON_KEY_MD5)
                val title = optStringOrNull(JSON_KEY_TITLE)
                val coverImageUri = optStringOrNull(JSON_KEY_COVER_IMAGE_URI)?.let { Uri.parse(it) } ?: Uri.EMPTY
                // These fallbacks equal the constructor defaults (0, -1, true), so an absent key
                // restores the same value a default-built instance would have.
                val resolution = optInt(JSON_KEY_RESOLUTION, 0)
                val bitrate = optInt(JSON_KEY_BITRATE, -1)
                val licenseRequired = optBoolean(JSON_KEY_LICENSE_REQUIRED, true)
                // The LinkedHashMap keeps keys in the order the JSON iterator yields them, and
                // optString turns non-string values into their text form.
                val secureParameters = optJSONObject(JSON_KEY_SECURE_PARAMETERS)?.let { json ->
                    val map: MutableMap<String, String> = LinkedHashMap()
                    val keys = json.keys()
                    while (keys.hasNext()) keys.next().let { map[it] = json.optString(it) }
                    map
                }
                // Entries that are not JSON objects or that ContentProtection.fromJson rejects are
                // dropped, so the list can be shorter than the stored array.
                val contentProtections = optJSONArray(JSON_KEY_CONTENT_PROTECTIONS)?.let { json ->
                    ArrayList<ContentProtection>(json.length()).apply {
                        repeat(json.length()) { index ->
                            ContentProtection.fromJson(json[index] as? JSONObject)?.let(::add)
                        }
                    }
                }
                val mediaTexts = optJSONArray(JSON_KEY_MEDIA_TEXTS)?.let { json ->
                    ArrayList<MediaText>(json.length()).apply {
                        repeat(json.length()) { index ->
                            MediaText.fromJson(json[index] as? JSONObject)?.let(::add)
                        }
                    }
                }
                val downloadType =
                    DownloadType.fromName(optStringOrNull(JSON_KEY_DOWNLOAD_TYPE))
                val mediaSequenceCacheKey = optBoolean(JSON_KEY_MEDIA_SEQUENCE_CACHE_KEY, false)

                DownloadMeta(
                    uri = uri,
                    file = file,
                    md5 = md5,
                    title = title,
                    coverImageUri = coverImageUri,
                    resolution = resolution,
                    bitrate = bitrate,
                    licenseRequired = licenseRequired,
                    secureParameters = secureParameters,
                    contentProtections = contentProtections,
                    mediaTexts = mediaTexts,
                    downloadType = downloadType,
                    mediaSequenceCacheKey = mediaSequenceCacheKey
                )
            }
        }.getOrNull()
    }
}

/**
 * Encodes the JSON from toJson as UTF-8 text, the counterpart that fromBytes reads.
 */
@Throws(JSONException::class)
fun DownloadMeta.toBytes(): ByteArray = toJson().toString().toByteArray(Charsets.UTF_8)

@Throws(JSONException::class)
fun DownloadMeta.toJson(): JSONObject {
    return JSONObject().apply {
        putOptionalUri(JSON_KEY_URI, uri)
        putOptional(JSON_KEY_FILE, file?.absolutePath)
        putOptional(JSON_KEY_MD5, md5)
        putOptional(JSON_KEY_TITLE, title)
        putOptionalUri(JSON_KEY_COVER_IMAGE_URI, coverImageUri)
        put(JSON_KEY_RESOLUTION, resolution)
        put(JSON_KEY_BITRATE, bitrate)
        put(JSON_KEY_LICENSE_REQUIRED, licenseRequired)
        put(JSON_KEY_SECURE_PARAMETERS, secureParameters.toJson())
        // When contentProtections is null, org.json's put with a null value removes the key, which
        // fromBytes then reads back as null.
        put(
            JSON_KEY_CONTENT_PROTECTIONS,
            contentProtections?.map(ContentProtection::toDrmJson)?.toJsonArray()
        )
        put(
            JSON_KEY_MEDIA_TEXTS,
            mediaTexts?.map(MediaText::toTrackJson)?.toJsonArray()
        )
        // The type is stored by enum name, so renaming a DownloadType constant stops fromName from
        // matching data written before the rename.
        put(JSON_KEY_DOWNLOAD_TYPE, downloadType.name)
        put(JSON_KEY_MEDIA_SEQUENCE_CACHE_KEY, mediaSequenceCacheKey)
    }
}
