/*
 * Encrypts and decrypts bytes and strings with one AES cipher setup: a transformation, key and IV
 * read from native code when first used. The byte methods run the cipher inside runCatching and
 * return null on any failure, including a failed key load. The string and Base64 helpers convert
 * to UTF-8 bytes and reuse them.
 */
package com.naver.prismplayer.security

import android.util.Base64
import com.naver.prismplayer.nativesupport.NativeSupport
import com.naver.prismplayer.player.PrismPlayer
import com.naver.prismplayer.utils.isBase64
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

internal object Crypto {
    fun decryptToBytes(value: String): ByteArray? {
        return decrypt(value.toByteArray(Charsets.UTF_8))
    }

    /**
     * from and size pick a slice of value; by default the whole array is decrypted.
     */
    fun decrypt(value: ByteArray, from: Int = 0, size: Int = value.size): ByteArray? {
        return runCatching {
            Cipher.getInstance(transformation).apply {
                init(Cipher.DECRYPT_MODE, SecretKeySpec(keySpec, "AES"), IvParameterSpec(ivSpec))
            }.doFinal(value, from, size)
        }.getOrNull()
    }

    /**
     * force skips the isBase64 check and passes the text straight to Base64.decode.
     */
    fun decryptBase64(base64: String, flags: Int = Base64.NO_WRAP, force: Boolean = false): String? {
        if (force || base64.isBase64()) {
            val data = Base64.decode(base64, flags)
            // A failed decryption returns null, not an undecoded string.
            val bytes = decrypt(data) ?: return null
            return runCatching { String(bytes, Charsets.UTF_8) }.getOrNull()
        }
        return null
    }

    fun encryptToBytes(value: String): ByteArray? {
        return encrypt(value.toByteArray(Charsets.UTF_8))
    }

    fun encrypt(value: ByteArray): ByteArray? {
        return runCatching {
            Cipher.getInstance(transformation).apply {
                init(Cipher.ENCRYPT_MODE, SecretKeySpec(keySpec, "AES"), IvParameterSpec(ivSpec))
            }.doFinal(value)
        }.getOrNull()
    }

    fun encryptToBase64(value: String, flags: Int = Base64.NO_WRAP): String? {
        val bytes = encryptToBytes(value) ?: return null
        return Base64.encodeToString(bytes, flags)
    }

    // Native keys: [0] cipher transformation, [1] AES key, [2] IV
    val secret: Array<String> by lazy {
        // The first use of any cipher field reads this, so the player config must already be set.
        val application = PrismPlayer.requireConfig.application

        arrayOf<String>(
            NativeSupport.getKey(application, 7),
            NativeSupport.getKey(application, 8),
            NativeSupport.getKey(application, 9)
        )
    }

    val transformation: String by lazy { secret[0] }
    /**
     * The key is the UTF-8 bytes of the native string, so it must be 16, 24 or 32 bytes long, or
     * init fails and the callers return null.
     */
    val keySpec: ByteArray by lazy { secret[1].toByteArray(Charsets.UTF_8) }
    val ivSpec: ByteArray by lazy { secret[2].toByteArray(Charsets.UTF_8) }
}
