/*
 * Stand-in for the API gateway's HMAC library (com.naver.api.security), which is not served: the two members the
 * viewer and the common layer call. getMac makes an HmacSHA1 Mac from the key; makeEncryptUrl signs the URL with it,
 * adding the time it was signed (msgpad, in milliseconds) and the Base64 signature of URL and time (md) as query
 * parameters.
 */
package com.naver.api.security

import java.net.URLEncoder
import java.util.Base64
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

object HmacUtil {
    private const val ALGORITHM = "HmacSHA1"

    @JvmStatic
    fun getMac(key: String?): Mac {
        val mac = Mac.getInstance(ALGORITHM)
        mac.init(SecretKeySpec(key.orEmpty().toByteArray(Charsets.UTF_8), ALGORITHM))
        return mac
    }

    @JvmStatic
    fun makeEncryptUrl(mac: Mac, url: String): String {
        val msgpad = System.currentTimeMillis().toString()
        val signature = synchronized(mac) {
            mac.doFinal((url + msgpad).toByteArray(Charsets.UTF_8))
        }
        val md = URLEncoder.encode(Base64.getEncoder().encodeToString(signature), "UTF-8")
        val separator = if (url.contains("?")) "&" else "?"
        return "$url${separator}msgpad=$msgpad&md=$md"
    }
}
