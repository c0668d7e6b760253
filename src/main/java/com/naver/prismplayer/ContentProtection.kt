/*
 * Describes how media is protected (protection system, license URL and token, request properties,
 * CA path, key request, init data, encryption parameters and the secure decryption flag) and
 * builds that description from JSON. Equality and hashing skip the license token and encryption
 * parameters, so two values that differ only there count as equal.
 */
package com.naver.prismplayer

import android.util.Base64
import com.naver.prismplayer.utils.optStringOrNull
import org.json.JSONObject

data class ContentProtection(
    val protectionSystem: ProtectionSystem? = null,
    val licenseUrl: String? = null,
    val licenseToken: String? = null,
    val requestProperties: Map<String, String>? = null,
    val caPath: String? = null,
    val keyRequest: String? = null,
    val initData: ByteArray? = null,
    val encryptionParam: EncryptionParam? = null,
    val requiresSecureDecryption: Boolean = true
) {

    // licenseToken and encryptionParam are left out of equality and hash code
    override fun equals(other: Any?): Boolean {
        // The type check comes first, so null or an object of another type returns false before
        // the identity shortcut runs.
        if (other !is ContentProtection) return false
        if (other === this) return true
        // initData is compared by content, not by reference, and two null arrays compare equal.
        return protectionSystem == other.protectionSystem &&
            licenseUrl == other.licenseUrl &&
            requestProperties == other.requestProperties &&
            caPath == other.caPath &&
            keyRequest == other.keyRequest &&
            initData.contentEquals(other.initData) &&
            requiresSecureDecryption == other.requiresSecureDecryption
    }

    /**
     * Hashes exactly the fields that equals compares, each null mapping to 0, in a 31-multiplier
     * chain, so equal values always get the same hash.
     */
    override fun hashCode(): Int {
        var result = protectionSystem?.hashCode() ?: 0
        result = 31 * result + (licenseUrl?.hashCode() ?: 0)
        result = 31 * result + (requestProperties?.hashCode() ?: 0)
        result = 31 * result + (caPath?.hashCode() ?: 0)
        result = 31 * result + (keyRequest?.hashCode() ?: 0)
        // contentHashCode gives two arrays with the same bytes the same hash, which matches the
        // contentEquals check in equals.
        result = 31 * result + (initData?.contentHashCode() ?: 0)
        result = 31 * result + requiresSecureDecryption.hashCode()
        return result
    }

    companion object {
        const val KEY_PROTECTION_SYSTEM_SCHEME = "protectionSystemScheme"
        const val KEY_LICENSE_URL = "licenseUrl"
        const val KEY_LICENSE_TOKEN = "licenseToken"
        const val KEY_REQUEST_PROPERTIES = "requestProperties"
        const val KEY_CA_PATH = "caPath"
        const val KEY_KEY_REQUEST = "keyRequest"
        const val KEY_INIT_DATA = "initData"
        const val KEY_ENCRYPTION_PARAM = "encryptionParam"
        const val KEY_REQUIRES_SECURE_DECRYPTION = "requiresSecureDecryption"

        /**
         * Returns null for a null object and also whenever any step throws, for example on invalid
         * Base64 in initData. A missing or non-object requestProperties or encryptionParam stays
         * null, and requiresSecureDecryption falls back to true when the key is absent.
         */
        fun fromJson(json: JSONObject?): ContentProtection? {
            return runCatching {
                json?.let {
                    ContentProtection(
                        ProtectionSystem.fromScheme(it.optString(KEY_PROTECTION_SYSTEM_SCHEME)),
                        licenseUrl = it.optStringOrNull(KEY_LICENSE_URL),
                        licenseToken = it.optStringOrNull(KEY_LICENSE_TOKEN),
                        requestProperties = it.optJSONObject(KEY_REQUEST_PROPERTIES)
                            ?.let { requestPropertiesJson ->
                                mutableMapOf<String, String>().also { map ->
                                    val keys = requestPropertiesJson.keys()
                                    // Copies every key of the requestProperties object. optString
                                    // turns non-string values into text, so a number 5 is stored
                                    // as "5".
                                    while (keys.hasNext()) {
                                        val key = keys.next()
                                        map[key] = requestPropertiesJson.optString(key)
                                    }
                                }
                            },
                        caPath = it.optStringOrNull(KEY_CA_PATH),
                        keyRequest = it.optStringOrNull(KEY_KEY_REQUEST),
                        initData = it.optStringOrNull(KEY_INIT_DATA)?.let { data ->
                            Base64.decode(data, Base64.DEFAULT)
                        },
                        encryptionParam = it.optJSONObject(KEY_ENCRYPTION_PARAM)?.let { enc ->
                            EncryptionParam.parse(enc)
                        },
                        requiresSecureDecryption = it.optBoolean(
                            KEY_REQUIRES_SECURE_DECRYPTION, true
                        )
                    )
                }
            }.getOrNull()
        }
    }
}
