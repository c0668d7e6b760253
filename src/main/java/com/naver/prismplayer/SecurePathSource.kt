package com.naver.prismplayer

/**
 * 보안 경로만 제공되어 있는 미디어 소스
 */
class SecurePathSource(
    path: String,
    val secureKey: String,
    val version: Int = 0,
    title: String? = null
) : MediaSource2(id = path, title = title)
