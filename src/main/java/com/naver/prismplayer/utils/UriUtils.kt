package com.naver.prismplayer.utils

import android.net.Uri
import signer.Signer

/**
 * 서명 작업을 통해 변환된 Uri를 반환합니다. 만약 예외가 발생한 경우 원본 Uri가 반환됩니다.
 *
 * @receiver 서명 작업을 하고자 하는 Uri
 * @param key 서명 작업이 필요한 키값
 *
 * @return 서명된 Uri
 */
fun Uri.rewriteUri(key: String?): Uri {
    return try {
        Uri.parse(toString().rewriteUrl(key))
    } catch (e: Throwable) {
        this
    }
}

/**
 * 서명 작업을 통해 변환된 URL을 반환합니다. 만약 예외가 발생한 경우 원본 URL이 반환됩니다.
 *
 * @param key 서명 작업이 필요한 키값
 *
 * @return 서명된 URL
 */
fun String.rewriteUrl(key: String?): String {
    // A null or empty key returns this string unchanged, and any throwable from signing also
    // returns it unchanged.
    return if (key.isNullOrEmpty()) this else try {
        val nKey = Signer.createKey(key)
        Signer.sign(nKey, this)
    } catch (e: Throwable) {
        this
    }
}
