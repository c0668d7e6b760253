package com.naver.prismplayer.utils

import android.net.Uri

/**
 * HMAC 서명을 지원하는 데이터 클래스입니다.
 *
 * 서명이 필요한 URI를 [uri]에 넣어 생성하며,
 * [computeHmac]을 호출할 때마다 [getHmac]으로 서명을 얻습니다.
 *
 * @property uri ① 서명이 필요한 URI와 ② 실제 사용될 URI
 * @property getHmac 서명을 반환하는 람다
 */
data class HmacUri(
    val uri: Uri,
    val getHmac: () -> String?
) {
    /**
     * 고정된 서명을 사용합니다.
     */
    constructor(
        uri: Uri,
        signature: String?
    ) : this(uri, { signature })

    /**
     * 서명을 생성합니다.
     */
    fun computeHmac(): String? = getHmac()
}
