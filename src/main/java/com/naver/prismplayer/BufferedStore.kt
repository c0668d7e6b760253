/*
 * Wraps another PairMap of strings so that values, and keys when encryptKeys is true, are stored
 * AES-encrypted and read back decrypted. Encrypted text is Base64 with a "@@@" prefix, which
 * decrypt uses to tell ciphertext from plain text. The cipher name, key and IV come from
 * Crypto.secret. Because the IV is fixed, the same input always yields the same ciphertext, so get
 * can re-encrypt a lookup key and find the entry that set wrote.
 */
package com.naver.prismplayer

import android.util.Base64
import com.naver.prismplayer.security.Crypto
import com.naver.prismplayer.utils.PairMap
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

class BufferedStore(private val baseMap: PairMap<String, String>, val encryptKeys: Boolean = true) : PairMap<String, String> {

    companion object CipherUtil {
        /**
         * If any step throws, the input is returned unencrypted, so it is stored as plain text
         * without the marker and later read back unchanged.
         */
        fun encrypt(str: String) = runCatching {
            Cipher.getInstance(Crypto.secret[0])
                    .apply {
                        init(Cipher.ENCRYPT_MODE,
                                SecretKeySpec(Crypto.secret[1].toByteArray(), "AES"),
                                IvParameterSpec(Crypto.secret[2].toByteArray()))
                    }
                    .doFinal(str.toByteArray())
                    .run { Base64.encodeToString(this, Base64.DEFAULT) }
                    .run { "@@@$this" }
        }.getOrElse { str }

        // Only values carrying the "@@@" marker are encrypted; anything else is returned as is.
        fun decrypt(str: String) = if (!str.startsWith("@@@")) {
            str
        } else {
            // A marked value that fails to decode or decrypt is returned still encrypted, marker
            // included.
            runCatching {
                Cipher.getInstance(Crypto.secret[0])
                        .apply {
                            init(Cipher.DECRYPT_MODE,
                                    SecretKeySpec(Crypto.secret[1].toByteArray(), "AES"),
                                    IvParameterSpec(Crypto.secret[2].toByteArray()))
                        }
                        .doFinal(Base64.decode(str.substring(3), Base64.DEFAULT))
                        .run { String(this) }
            }.getOrElse { str }
        }
    }

    override fun set(index: String, value: String?) {
        val key = if (encryptKeys) CipherUtil.encrypt(index) else index
        // A null value stays null rather than being encrypted.
        val associatedValue = value?.let { CipherUtil.encrypt(it) }
        baseMap[key] = associatedValue
    }

    override fun get(key: String): String? {
        val fixedKey = if (encryptKeys) CipherUtil.encrypt(key) else key
        return baseMap[fixedKey]?.let { CipherUtil.decrypt(it) }
    }

    override val entries: MutableList<Pair<String, String>>
        get() = baseMap.entries.asSequence()
                .map { (key, value) ->
                    val fixedKey = if (encryptKeys) CipherUtil.decrypt(key) else key
                    val fixedValue = CipherUtil.decrypt(value)
                    fixedKey to fixedValue
                }.toMutableList()

    override fun clear() {
        baseMap.clear()
    }
}
