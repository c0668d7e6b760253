/*
 * Static string helpers: null and empty fallbacks, case-insensitive lookups in the ListedKeys
 * arrays, regex checks on names, Java serialization to and from text through BufferCodec, and an
 * MD5 hex digest. The helpers keep no state. Serialization and hashing failures are logged through
 * LoggerHelper and returned as null or "" instead of being thrown.
 */
package com.naver.nelo.sdk.android.utils

import android.text.TextUtils
import com.naver.nelo.sdk.android.buffer.BufferCodec
import com.naver.nelo.sdk.android.logger.LoggerHelper
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.regex.Pattern

object NeloStringUtils {

    @JvmStatic
    fun toStringOrDefault(value: Any?, defaultValue: String): String {
        if (value != null) {
            return orDefault(value.toString(), defaultValue)
        }
        return defaultValue
    }

    @JvmStatic
    fun orDefault(value: String?, defaultValue: String): String = when {
        TextUtils.isEmpty(value) -> defaultValue
        else -> value!!
    }

    @JvmStatic
    fun isListedKeyAB(key: String): Boolean {
        val listedA = ListedKeys.keysA
        for (listKey in listedA) {
            if (key.equals(listKey, true)) return true
        }

        val listedB = ListedKeys.keysB
        for (listKey in listedB) {
            if (key.equals(listKey, true)) return true
        }

        return false
    }

    @JvmStatic
    fun isNullOrEmpty(sequence: CharSequence?): Boolean {
        return sequence == null || sequence.isEmpty()
    }

    @JvmStatic
    fun isNotNullOrEmpty(sequence: CharSequence?): Boolean {
        return !isNullOrEmpty(sequence)
    }

    @JvmStatic
    fun isListedKeyAC(key: String): Boolean {
        val listedA = ListedKeys.keysA
        for (listKey in listedA) {
            if (key.equals(listKey, true)) return true
        }

        val listedC = ListedKeys.keysC
        for (listKey in listedC) {
            if (key.equals(listKey, true)) return true
        }

        return false
    }

    @JvmStatic
    fun isValidName(name: String?): Boolean {
        if (TextUtils.isEmpty(name)) {
            return false
        }
        return Pattern.compile(IDENTIFIER_REGEX).matcher(name!!).matches()
    }

    @JvmStatic
    fun isValidIdentifier(name: String?): Boolean {
        if (name == null) return false

        val pattern = Pattern.compile(WORD_REGEX)
        return pattern.matcher(name).matches()
    }

    /**
     * The inner return leaves the function from inside both use blocks, which still close the
     * streams. Any Throwable, such as bad input or an unknown class, gives null.
     */
    fun base64ToObject(base64: String?): Any? {
        if (TextUtils.isEmpty(base64)) {
            return null
        }
        try {
            val data = BufferCodec.decode(base64!!)
            val byteArrayIns = ByteArrayInputStream(data)
            return byteArrayIns.use { inputStream ->
                ObjectInputStream(inputStream).use { input ->
                    return input.readObject()
                }
            }
        } catch (ex: Throwable) {
            LoggerHelper.warn(LogTag.tag(), "base64String2Object error", ex)
        }
        return null
    }

    /**
     * writeObject throws for a non-serializable object, and this method then logs it and returns
     * null.
     */
    fun objectToBase64(obj: Any?): String? {
        if (obj == null) return null
        try {
            ByteArrayOutputStream().use {
                ObjectOutputStream(it).use { output ->
                    output.writeObject(obj)
                    return BufferCodec.encode(it.toByteArray())
                }
            }
        } catch (ex: Throwable) {
            LoggerHelper.warn(LogTag.tag(), "object2Base64String error", ex)
        }
        return null
    }

    @JvmStatic
    fun md5Hex(message: String): String {
        try {
            val md5 = MessageDigest.getInstance("MD5")
            val bytes = message.toByteArray()
            md5.update(bytes)
            val digest: ByteArray = md5.digest() //MD5
            val md5Sb = StringBuilder()
            for (b in digest) {
                val temp = StringBuilder(Integer.toHexString(b.toInt() and 0xFF))
                while (temp.length < 2) {
                    temp.insert(0, "0")
                }
                md5Sb.append(temp)
            }
            return md5Sb.toString()
        } catch (e: NoSuchAlgorithmException) {
            LoggerHelper.warn(LogTag.tag(), "md5 error", e)
            return ""
        }

    }

    private val WORD_REGEX = "^[a-zA-Z0-9_]+[a-zA-Z0-9-_.]*$"
    private val IDENTIFIER_REGEX = "[a-zA-Z]+[a-zA-Z0-9_-]*"
}
